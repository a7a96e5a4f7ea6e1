// Stand-in for RxGalleryFinal's cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType (not served): the image
// loader the gallery shows its thumbnails with; UNIVERSAL is Universal Image Loader (served).
package cn.finalteam.rxgalleryfinal.imageloader;

public enum ImageLoaderType {
    UNIVERSAL
}
