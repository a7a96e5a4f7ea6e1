// Stand-in for RxGalleryFinal's cn.finalteam.rxgalleryfinal.bean.ImageCropBean (not served): a picked image's file
// path and, when it was cropped, the cropped file's path.
package cn.finalteam.rxgalleryfinal.bean;

public class ImageCropBean {
    private final String originalPath;
    private final String cropPath;

    public ImageCropBean(String originalPath, String cropPath) {
        this.originalPath = originalPath;
        this.cropPath = cropPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCropPath() {
        return cropPath;
    }

    @Override
    public String toString() {
        return "ImageCropBean{originalPath='" + originalPath + "', cropPath='" + cropPath + "'}";
    }
}
