// Stand-in: replaces com.huantansheng.easyphotos.engine.ImageEngine (EasyPhotos), the image loader
// handed to createAlbum. The stand-in album is the system picker, which loads its own thumbnails, so
// the interface asks for no method.
package com.huantansheng.easyphotos.engine;

public interface ImageEngine {
}
