// Stand-in for the magicshow library (not served by any registry): only what this app calls.
package com.zero.magicshow.core.filter.utils;

public enum MagicFilterType { NONE, WARM, COOL, SEPIA, GRAY, BRIGHT, VIVID, FADE, INVERT }
