/* Stand-in for the com.iss library's ImageScaleType: each constant names Universal Image Loader 1.9.5's constant of the same name. */
package com.iss.imageloader.core.assist;

public enum ImageScaleType {
    EXACTLY
}
