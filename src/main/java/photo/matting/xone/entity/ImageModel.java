/*
 * Builds asset URIs for six sample pictures, sample/1.png through sample/6.png.
 */
package photo.matting.xone.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 证件照示例图片（assets/sample）。
 */
public class ImageModel {

    public static List<String> getDatas() {
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            list.add("file:///android_asset/sample/" + i + ".png");
        }
        return list;
    }
}
