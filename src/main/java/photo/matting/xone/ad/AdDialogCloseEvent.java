/*
 * Empty marker event AdManager posts when a full-screen ad request is skipped.
 */
package photo.matting.xone.ad;

public class AdDialogCloseEvent {
}
