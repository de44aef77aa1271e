/*
 * Declares an empty class with no fields or methods.
 */
package com.evlania.digitalcityny_md;

public class PopMenu_left_tools {
}
