/*
 * FileProvider subclass with no changes, serving app files as content URIs.
 */
package aero.tav.mobile.components;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
