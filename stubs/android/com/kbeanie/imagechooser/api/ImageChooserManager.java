/*
 * Stand-in for com.kbeanie.imagechooser.api.ImageChooserManager (the kbeanie image-chooser library), which
 * no package registry serves. The app only declares a field of this type and never uses it.
 */
package com.kbeanie.imagechooser.api;

public class ImageChooserManager {
}
