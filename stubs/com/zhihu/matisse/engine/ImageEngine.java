// A small working replacement of the image picker library Matisse (package com.zhihu.matisse), written
// from the callers in this tree; it opens the system picker (ACTION_GET_CONTENT) instead of its own screens.
package com.zhihu.matisse.engine;

/**
 * The image loader a picker would draw its thumbnails with. The system picker draws its own, so
 * this replacement asks nothing of an engine; it only keeps the one it is given.
 */
public interface ImageEngine {
}
