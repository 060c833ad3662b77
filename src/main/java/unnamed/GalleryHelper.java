package unnamed;

/**
 * Held by the image gallery screens (BaseImageActivity, BaseImageActivityNew and the gallery
 * screens of the planner, travel, honeymoon and overseas wedding parts) beside their pager. The
 * screens only create it; the pager animations are GalleryUtils'.
 */
public class GalleryHelper {
}
