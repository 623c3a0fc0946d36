/*
 * Declares an empty data class with no fields or methods.
 */
package com.fensalix.myopencourses.data;

public class Lecture {
}
