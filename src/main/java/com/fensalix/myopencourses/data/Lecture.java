package com.fensalix.myopencourses.data;

/**
 * Has no fields or methods, so every instance carries no data.
 */
public class Lecture {
}
