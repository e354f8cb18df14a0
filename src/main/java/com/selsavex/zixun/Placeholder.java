/*
 * Declares an empty class with no fields or methods.
 */
package com.selsavex.zixun;

public class Placeholder {
}
