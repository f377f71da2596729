/*
 * Immutable ID-photo spec holding a title and a print size in millimetres. It is Parcelable so it
 * can travel in an Intent extra, and EditActivity reads the sizes to size its canvas.
 */
package photo.matting.xone.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 证件照规格：名称与冲印尺寸（毫米）。
 */
public class IdPhotoModel implements Parcelable {
    private final String title;
    private final int printingWidth;
    private final int printingHeight;

    public IdPhotoModel(String title, int printingWidth, int printingHeight) {
        this.title = title;
        this.printingWidth = printingWidth;
        this.printingHeight = printingHeight;
    }

    public String getTitle() {
        return title;
    }

    public int getPrintingWidth() {
        return printingWidth;
    }

    public int getPrintingHeight() {
        return printingHeight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in the order title, width, height. createFromParcel reads them in that
     * same order, relying on Java evaluating constructor arguments left to right, so any new field
     * must go at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(printingWidth);
        dest.writeInt(printingHeight);
    }

    public static final Creator<IdPhotoModel> CREATOR = new Creator<IdPhotoModel>() {
        @Override
        public IdPhotoModel createFromParcel(Parcel in) {
            return new IdPhotoModel(in.readString(), in.readInt(), in.readInt());
        }

        @Override
        public IdPhotoModel[] newArray(int size) {
            return new IdPhotoModel[size];
        }
    };
}
