/*
 * Grid of photo thumbnails, up to maxCount photos, followed by an add tile; the grid also supports
 * drag-to-reorder. Each cell is inflated from scratch. Photos get a delete button and an
 * upload-failure mark, the first photo gets a cover label, and the cell at dragPosition is hidden
 * while it is dragged. Deleting a photo updates the shared photos list, the stored record through
 * DatabaseManager, and the observers of "photo_count".
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.upload.ImageModel;
import com.torvara.android.upload.UploadStatus;
import com.torvara.android.widget.draggridview.DragGridAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends BaseAdapter implements DragGridAdapter {
	
	public static class PhotoViewHolder {
		ImageView image;
		ImageView deleteButton;
		ImageView failIcon;
		TextView coverView;
	}
	/**
	 * Shared with the caller; the adapter removes and swaps entries in this list directly.
	 */
	private List<ImageModel> photos;
	private BaseActivity activity;
	private LayoutInflater inflater;
	private DisplayImageOptions displayOptions;
	private int maxCount = 10;
    private int dragPosition = -1;
	private List<Integer> positions = new ArrayList<Integer>();
	private ImageLoader imageLoader;
	public PhotoGridAdapter(BaseActivity context, List<ImageModel> photos){
		this.photos = photos;
		this.activity = context;
		this.inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_load_m)
				.showImageForEmptyUri(R.drawable.image_load_m).showImageOnFail(R.drawable.image_load_m)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
	
	@Override
	public int getCount() {
		// One extra cell for the add tile, capped at maxCount + 1. Three photos give 4 cells with
		// the add tile at position 3, while 10 or more photos give 11 cells with a blank cell at
		// position 10.
		return Math.min(maxCount+1, photos.size()+1);
	}

	@Override
	public Object getItem(int position) {
		if(position < 0 || position >= photos.size()){
			return null;
		}
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new cell is inflated on each call, so no view state carries
		// over between positions.
		View view = inflater.inflate(R.layout.happy_time_grid_item, null);
		PhotoViewHolder holder = new PhotoViewHolder();
		
		holder.image = (ImageView) view.findViewById(R.id.iv_image);
		holder.deleteButton = (ImageView)view.findViewById(R.id.del_button);
		holder.coverView =  (TextView)view.findViewById(R.id.iv_cover);
		holder.failIcon = (ImageView)view.findViewById(R.id.iv_upload_fail);
		
		// The cell at maxCount shows no image, delete button or failure mark; it takes the add
		// tile's place once the limit is reached.
		if (position == maxCount) {
			holder.image.setVisibility(View.GONE);
			holder.deleteButton.setVisibility(View.GONE);
			holder.failIcon.setVisibility(View.GONE);
		}else{
			holder.image.setVisibility(View.VISIBLE);
			holder.deleteButton.setVisibility(View.VISIBLE);
			
			// Below the limit the last cell is the add tile, and a click on it posts -4 to the
			// "add_photo" observers.
			if(position == getCount()-1){
				//添加图片
				holder.image.setImageResource(R.drawable.add_photo);
				holder.deleteButton.setVisibility(View.GONE);
				holder.failIcon.setVisibility(View.GONE);
				
				holder.image.setOnClickListener(new DebouncedClickListener(){
					@Override
					public void onViewClick(View v) {
						ObserverHub.getInstance("add_photo").notifyObservers(-4);
					}
				});
				
			}else{
				
				// Paths beginning with "http" load directly. Other paths are turned into a decoded
				// file URI for the image loader.
				if (photos.get(position).getOriginalPath().startsWith("http")) {
						imageLoader.displayImage(photos.get(position).getOriginalPath(),
								holder.image,displayOptions,new FadeInImageListener());
				} else {
					imageLoader.displayImage(Uri.decode(Uri.fromFile(new File(photos.get(position).getOriginalPath()))+""),
							holder.image,displayOptions,new FadeInImageListener());
				}
				
				holder.deleteButton.setOnClickListener(new DebouncedClickListener(){
					@Override
					public void onViewClick(View v) {
                        // Removing the only remaining photo asks for confirmation first; otherwise
                        // the photo is removed at once. Both paths post -4 to the "photo_count"
                        // observers, delete the stored record, remove the entry and redraw.
                        if (1 == photos.size()) {
                        	AlertDialog.Builder alertDlgBuilder = new AlertDialog.Builder(activity);
                			AlertDialog alertDlg = alertDlgBuilder.setTitle("\n").setMessage("确认删除封面照片吗?").setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
							}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ObserverHub.getInstance("photo_count").notifyObservers(-4);
                                DatabaseManager.getInstance().deleteUploadImage(photos.get(position));
								// position was fixed when the cell was bound. The redraw rebinds
								// the cells, so later clicks use the current positions.
								photos.remove(position);
								notifyDataSetChanged();
							}
                        }).create();
                        alertDlg.show();
                        } else {
							//删除
                        	ObserverHub.getInstance("photo_count").notifyObservers(-4);
                            DatabaseManager.getInstance().deleteUploadImage(photos.get(position));
							photos.remove(position);
							notifyDataSetChanged();
                        }
					}
				});
				
				holder.failIcon.setVisibility(UploadStatus.FAIL.equals(photos.get(position).getStatus())?View.VISIBLE:View.GONE);
				
			}
			
		}
		
		//第一张图片显示封面标识
		holder.coverView.setVisibility((position==0 && photos.size()>0)?View.VISIBLE:View.GONE);
		
		// Hides the cell being dragged, so the grid shows a gap while it moves.
		view.setVisibility(position == dragPosition ? View.GONE : View.VISIBLE);
		return view;
	}
	
	@Override
    public void reorderItems(int oldPosition, int newPosition) {
        // Swaps the two entries rather than shifting the entries between them.
        java.util.Collections.swap(photos, oldPosition, newPosition);
    }

    @Override
    public void setHideItem(int position) {
        dragPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void removeItem(int position) {
    	// Removes the entry and redraws, without touching the database or the observers.
    	photos.remove(position);
        notifyDataSetChanged();
    }
}
