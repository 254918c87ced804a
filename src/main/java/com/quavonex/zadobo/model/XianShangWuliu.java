/*
 * Declares an empty model type with no fields or methods.
 */
package com.quavonex.zadobo.model;

public class XianShangWuliu {
}
