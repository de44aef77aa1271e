/*
 * An Android activity with no fields or methods, so it only inherits Activity's default behaviour.
 */
package com.evlania.digitalcityny_md;

import android.app.Activity;

public class Activity_drawstyle extends Activity{

}
