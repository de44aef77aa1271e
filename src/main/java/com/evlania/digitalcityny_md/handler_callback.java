/*
 * Callback interface that passes a Bundle of results to its implementer.
 */
package com.evlania.digitalcityny_md;

import android.os.Bundle;

public interface handler_callback {
	
	public void callback(Bundle bundle);
}
