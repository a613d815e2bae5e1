/*
 * A FileProvider subclass that adds no behaviour of its own.
 */
package com.sy.forsa.utils;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
