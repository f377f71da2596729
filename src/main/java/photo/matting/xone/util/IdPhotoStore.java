/*
 * Supplies ID-photo spec lists by category number and holds a static bitmap shared between
 * screens. getModels builds a fresh list on each call from flat name, width and height triples
 * passed to add. Category numbers without a case give an empty list.
 */
package photo.matting.xone.util;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import photo.matting.xone.entity.IdPhotoModel;

/**
 * 证件照规格表，以及页面之间传递的图片。
 */
public class IdPhotoStore {
    /** 交给 MattingActivity 的图片 */
    public static Bitmap bitmap;

    /**
     * 1：尺寸对话框的十种尺寸（顺序与对话框一致）；2：考试证件照；3：个人证件；4：常用尺寸；5：护照签证。
     */
    public static List<IdPhotoModel> getModels(int type) {
        List<IdPhotoModel> list = new ArrayList<>();
        switch (type) {
            case 1:
                add(list, "小一寸", 22, 32, "一寸", 25, 35, "大一寸", 33, 48, "小二寸", 35, 45, "二寸", 35, 49,
                        "大二寸", 35, 53, "三寸", 55, 84, "四寸", 76, 102, "40x50mm", 40, 50, "45x45mm", 45, 45);
                break;
            case 2:
                add(list, "国家公务员考试", 25, 35, "英语四六级考试", 33, 48, "计算机等级考试", 33, 48,
                        "普通话水平测试", 33, 48, "教师资格证", 25, 35, "研究生考试", 33, 48);
                break;
            case 3:
                add(list, "身份证", 26, 32, "驾驶证", 22, 32, "社保卡", 26, 32, "居住证", 26, 32,
                        "港澳通行证", 33, 48, "医保卡", 26, 32);
                break;
            case 4:
                add(list, "一寸", 25, 35, "小一寸", 22, 32, "大一寸", 33, 48, "二寸", 35, 49,
                        "小二寸", 35, 45, "大二寸", 35, 53);
                break;
            case 5:
                add(list, "中国护照", 33, 48, "美国签证", 51, 51, "日本签证", 45, 45, "韩国签证", 35, 45,
                        "申根签证", 35, 45, "英国签证", 35, 45);
                break;
        }
        return list;
    }

    /** specs：名称、宽、高（毫米）依次排列 */
    private static void add(List<IdPhotoModel> list, Object... specs) {
        // Steps through specs three at a time: name, width, height. Varargs boxes the int literals
        // to Integer, hence the casts. A count not divisible by three would read past the end of
        // the array.
        for (int i = 0; i < specs.length; i += 3) {
            list.add(new IdPhotoModel((String) specs[i], (Integer) specs[i + 1], (Integer) specs[i + 2]));
        }
    }
}
