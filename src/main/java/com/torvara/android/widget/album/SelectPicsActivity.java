/*
 * Groups the device's images into albums by parent folder name, then either opens an all-images
 * screen at once or lists the albums and opens the chosen one, depending on the "all" and "list"
 * extras. The incoming selection is kept in the static selectedImages list, which is also what
 * gets sent back. When a child screen returns result code 2, the activity sets RESULT_OK with that
 * list under "data" and may also open RenderPageEditActivity with the images put into a page
 * model. A cancelled child cancels this screen too.
 */
package com.torvara.android.widget.album;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.invitations.newcard.CardImgModel;
import com.torvara.android.model.invitations.newcard.CardImgUploadModel;
import com.torvara.android.model.invitations.newcard.CardListModel;
import com.torvara.android.model.invitations.newcard.CardPageModel;
import com.torvara.android.view.invitations.RenderPageEditActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class SelectPicsActivity extends BaseActivity {
	public List<FileTraversal> albums;
	private FileFolderAdapter adapter;
	private ListView listView;
	private boolean showList;
	private int maxSize;
	private boolean showAll;
	/**
	 * Set on the first album tap and cleared in onActivityResult, so rapid taps open only one
	 * child screen.
	 */
	public boolean itemClicked = false;
	/**
	 * Static, so it is shared with every instance and outlives this activity; onActivityResult
	 * returns whatever it holds at that moment.
	 */
	public static List<String> selectedImages;
 
    private CardListModel cardListModel = null;
    private CardPageModel cardPageModel = null;
    private boolean jumpToClazz = false;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_select_pics);
        listView = (ListView) findViewById(R.id.lv_select_pics_activity);
		albums = loadAlbums(this);
		
		List<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();
		
		cardListModel = (CardListModel)getIntent().getSerializableExtra("param_cardlist_model");
		Serializable pageModelPara = getIntent().getSerializableExtra(RenderPageEditActivity.pageModelKey);
		if(pageModelPara!=null)
			cardPageModel = (CardPageModel) pageModelPara;
		jumpToClazz = getIntent().getBooleanExtra("isJumpToClazz", false);
		
		
		selectedImages = getIntent().getStringArrayListExtra("selectedImages");
		// At most 9 images by default when no "maxSize" extra is given.
		maxSize = getIntent().getIntExtra("maxSize", 9);
		if(null == this.selectedImages){
			selectedImages = new ArrayList<String>();
		}
		
		if (this.albums != null) {
			for (int i = 0; i < this.albums.size(); i++) {
				HashMap<String,String> map = new HashMap<String, String>();
				map.put("filecount", "" + this.albums.get(i).filePaths.size());
				// The first path becomes the folder's cover. Every album has at least one path,
				// because folder names are taken from the paths themselves.
				map.put("imgpath", albums.get(i).filePaths.get(0) == null ? null : albums.get(i).filePaths.get(0));
				map.put("filename", albums.get(i).folderName);
				list.add(map);
			}
		}
        
        if(getIntent().hasExtra("all")) {
        	showAll = getIntent().getBooleanExtra("all", false);
        }
        
        // All albums are merged into one list in folder-name order and passed on at once, so this
        // screen's own list is never shown.
        if(showAll) {
        	FileTraversal ft = new FileTraversal();
        	ft.folderName = getString(R.string.grid_img_title);
        	for(FileTraversal t : albums) {
        		ft.filePaths.addAll(t.filePaths);
        	}
        	Intent intent = new Intent(this, ImageAllActivity.class);
    		intent.putExtra("maxSize", maxSize);
    		intent.putExtra("data", ft);
			intent.putStringArrayListExtra("selectedImages", (ArrayList<String>) selectedImages);
    		startActivityForResult(intent, 0);
        } else {
        	if(getIntent().hasExtra("list")) {
            	showList = getIntent().getBooleanExtra("list", false); 
            }
            
            if(showList) {
				adapter = new FileFolderAdapter(SelectPicsActivity.this, list);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if(itemClicked) return ;
						itemClicked = true;
						Intent intent = new Intent(SelectPicsActivity.this, ImageAlbumListActivity.class);
						intent.putExtra("maxSize", maxSize);
						intent.putExtra("data", SelectPicsActivity.this.albums.get(position));
						intent.putStringArrayListExtra("selectedImages", (ArrayList<String>) selectedImages);
						startActivityForResult(intent, 0);
					}
				});
            } else {
				adapter = new FileFolderAdapter(SelectPicsActivity.this, list);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if(itemClicked) return ;
						itemClicked = true;
						Intent intent = new Intent(SelectPicsActivity.this, ImageAlbumActivity.class);
						intent.putExtra("maxSize", maxSize);
						intent.putExtra("data", SelectPicsActivity.this.albums.get(position));
						intent.putStringArrayListExtra("selectedImages", (ArrayList<String>) selectedImages);
						startActivityForResult(intent, 0);
					}
				});
            }
        }
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		itemClicked = false;
		switch (resultCode) {
			case RESULT_CANCELED:
				setResult(RESULT_CANCELED);
				finish();
				break;
			case 2:
				Intent intent = new Intent();
				intent.putStringArrayListExtra("data", (ArrayList<String>) selectedImages);
				setResult(RESULT_OK, intent);
				
				// Expects cardPageModel to be present and at least as many selected images as page
				// images; image i gets the file URI of selected path i.
				if(this.jumpToClazz){
					Intent editIntent = new Intent(SelectPicsActivity.this, RenderPageEditActivity.class);
					List<CardImgModel> imgModels = cardPageModel.getImgModels();
					for(int i=0;i<imgModels.size();++i){
						CardImgUploadModel  uploadModel = new CardImgUploadModel();
						uploadModel.setUrl(Uri.fromFile(new File(selectedImages.get(i))).toString());
						imgModels.get(i).setOrgImg(uploadModel);
					}
					editIntent.putExtra("param_cardlist_model", cardListModel);
					editIntent.putExtra(RenderPageEditActivity.pageModelKey,cardPageModel);
					editIntent.putExtra(RenderPageEditActivity.openFlagKey, 2);
					jumpActivity(editIntent);
				}
				finish();
			break;
			default:
				break;
		}
		
	}
	
	@Override
	public void initView(Bundle savedInstanceState) {
		
	}

	public void cancel(View v){
		setResult(RESULT_CANCELED);
		finish();
	}
	
	/**
	 * Folder names go through a TreeSet, which removes duplicates and sorts them; each folder then
	 * collects matching paths in query order. For example, /sdcard/DCIM/Camera/a.jpg,
	 * /sdcard/Pictures/b.png and /sdcard/DCIM/Camera/c.jpg give Camera [a, c] and Pictures [b].
	 * Directories that share a last name end up in one album.
	 */
	public List<FileTraversal> loadAlbums(Context context) {
		List<FileTraversal> albumList = new ArrayList<FileTraversal>();
		List<String> list = queryImagePaths(context);
		List<String> tList = new ArrayList<String>();
		if (list != null) {
			Set<String> succeed = new TreeSet<String>();
			for (int i = 0; i < list.size(); i++) {
				tList.add(getAlbumName(list.get(i)));
			}
			for (int i = 0; i < tList.size(); i++) {
				succeed.add(tList.get(i));
			}
			String[] arrFolder = succeed.toArray(new String[0]);
			for (int i = 0; i < arrFolder.length; i++) {
				String str = arrFolder[i];
				FileTraversal ft = new FileTraversal();
				ft.folderName = str;
				albumList.add(ft);
			}
			for (int i = 0; i < albumList.size(); i++) {
				for (int j = 0; j < list.size(); j++) {
					if (albumList.get(i).folderName.equals(getAlbumName(list.get(j)))) {
						albumList.get(i).filePaths.add(list.get(j));
					}
				}
			}
		}
		return albumList;
	}
	  /**
	   * The pick intent only supplies the external images URI. The query reads the file-path
	   * column of every image with no filter or sort, and a null cursor gives an empty list.
	   */
	  public ArrayList<String> queryImagePaths(Context context) { 
	        Intent intent = new Intent(Intent.ACTION_PICK,  
	                //相册目录
	                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
	        Uri uri = intent.getData();  
	        ArrayList<String> paths = new ArrayList<String>();  
	        String[] proj = { MediaStore.Images.Media.DATA };  
	        Cursor cursor = context.getContentResolver().query(uri, proj, null, null,  
	                null);  
	        if (cursor == null) {
	            return paths;
	        }
	        while(cursor.moveToNext()){  
	            //获得路径
	            String path = cursor.getString(0);  
	            File file = new File(path);  
	            paths.add(file.getAbsolutePath());  
	        }  
	        cursor.close();  
	        return paths;  
	    }  
	
	/**
	 * Returns the second-to-last segment, the parent folder, so /sdcard/DCIM/Camera/a.jpg gives
	 * Camera. It expects a path with at least one slash before the file name.
	 */
	public String getAlbumName(String path) {
		String[] splits = path.split("/");
		if (splits != null) {
			return splits[splits.length - 2];
		} else {
			return null;
		}
	}

	/**
	 * Name reported to analytics through initAnalyticsScreenName.
	 */
	public String getScreenName() {
		return "SelectPicsActivity";
	}

	@Override
	public Object initAnalyticsScreenName() {
		return getScreenName();
	}
	
}
