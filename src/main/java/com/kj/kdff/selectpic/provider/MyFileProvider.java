/*
 * A FileProvider subclass that adds no behaviour and inherits everything unchanged.
 */
package com.kj.kdff.selectpic.provider;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
