// Stand-in for the unserved library Matisse (com.zhihu.matisse.engine.impl.PicassoEngine): the engine
// that drew the library's own thumbnails. The system picker draws its own, so this holds nothing.
package com.zhihu.matisse.engine.impl;

public class PicassoEngine {
}
