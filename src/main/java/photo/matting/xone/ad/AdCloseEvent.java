/*
 * Empty marker event that AdManager posts to signal an ad has closed.
 */
package photo.matting.xone.ad;

public class AdCloseEvent {
}
