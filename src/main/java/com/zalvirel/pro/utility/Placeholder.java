/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalvirel.pro.utility;

public class Placeholder {
}
