/*
 * Keeps a list of menu entries described by JSON, along with the images that go with them. At
 * construction the list is read from a cached copy in the app's files directory, or from a bundled
 * asset when no cache exists. It is then refreshed from a remote endpoint once a data connection
 * is available. Each successful response replaces the list, rewrites the cache and tells
 * registered listeners. Parsing each entry also sets up its image state: callers pass in
 * ImageViews that either get an image at once or wait in a queue until the download into the gift
 * folder finishes. One shared instance is built lazily from the application context.
 */
package com.evroren;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.selvenor.listener.ValueCallBack;
import com.selvenor.utils.FileUtil;
import com.selvenor.utils.LogUtil;
import com.selvenor.utils.VolleyHelper;
import com.velnedor.imageblur.MyApplication;
import com.velnedor.imageblur.utils.NetworkHelper;
import com.exchange.website.JudgeCountryUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuHelper implements NetworkHelper.NetworkStateListener {

    private static final String TAG = MenuHelper.class.getSimpleName();
    /**
     * Cache of the last accepted JSON response, kept in the files directory.
     */
    private static final String FILE_NAME = "gift.txt";
    /**
     * Folder in the files directory where downloaded images are stored; the same name is the
     * prefix for asset lookups in getGifDrawable.
     */
    private static final String GIFT_RES_FILE_PATH = "gift";
    /**
     * Tag attached to the list request so cancelRequestGift can drop it.
     */
    public static final String REQUEST_TAG = "request_gift";
    /**
     * Read only when the cache file does not exist yet.
     */
    private static final String ASSETS_FILE_NAME = "gift/gift.txt";

    private File mFile;

    private File mGiftFile;

    /**
     * Null until a local or remote load parses without error; each parse replaces the whole list.
     */
    private List<MenuModel> mGiftList;
    private Context mContext;

    /**
     * Volatile so the double-checked lock in getInstance never hands out a half-built instance.
     */
    private static volatile MenuHelper instance;
    /**
     * Image state per entry id. Every read and insert happens while holding this map's lock,
     * either directly or through a caller that holds it.
     */
    private Map<String, GiftDrawable> mGiftDrawableMap;

    /**
     * True once a list response with data arrives; onNetworkChange uses it to avoid asking again.
     */
    private boolean mRequested;

    private List<GiftChangeListener> mListener;

    private final String MENU_URL = "http://www.menu-service.example/ad/appmenu.php";
    /**
     * The ver value of the last list that was parsed.
     */
    private int mGiftVersion;

    /**
     * Called after each successful remote refresh, while the listener list is locked.
     */
    public interface GiftChangeListener {

        public void onGiftChange();

    }

    /**
     * Tracks the still and animated image of one entry, plus the views waiting for each kind while
     * it downloads.
     */
    private class GiftDrawable {

        /**
         * Each image kind moves from idle to loading, then to success or error. Error does not
         * count as loading, so a later request for the same entry starts a new download.
         */
        private static final int DOWNLOAD_STATUS_IDLE = 0;
        private static final int DOWNLOAD_STATUS_LOADING = 1;
        private static final int DOWNLOAD_STATUS_SUCCESS = 2;
        private static final int DOWNLOAD_STATUS_ERROR = 3;

        private int gifStatus = DOWNLOAD_STATUS_IDLE;
        private int pngStatus = DOWNLOAD_STATUS_IDLE;
        private Drawable pngDrawable;
        private String gifName;
        private List<ImageView> gifImageViewList = new ArrayList<ImageView>();
        private List<ImageView> pngImageViewList = new ArrayList<ImageView>();

        /**
         * Records a ready image by its name or location and gives each waiting view a drawable
         * freshly resolved through getGifDrawable. It then empties the queue so those views are
         * not set again.
         */
        private void setGifDrawable(String fileName) {
            gifName = fileName;
            gifStatus = DOWNLOAD_STATUS_SUCCESS;

            synchronized (gifImageViewList) {
                for (ImageView imageView : gifImageViewList) {
                    imageView.setImageDrawable(getGifDrawable(fileName));
                }
                gifImageViewList.clear();
            }
        }

        /**
         * Like the method above, but every waiting view gets the one drawable the caller already
         * decoded.
         */
        private void setGifDrawable(String fileName, Drawable drawable) {
            gifName = fileName;
            gifStatus = DOWNLOAD_STATUS_SUCCESS;
            synchronized (gifImageViewList) {
                for (ImageView imageView : gifImageViewList) {
                    imageView.setImageDrawable(drawable);
                }
                gifImageViewList.clear();
            }
        }

        /**
         * Stores the drawable, which later views reuse directly, and drains the queue of waiting
         * views.
         */
        private void setPngDrawable(Drawable drawable) {
            pngDrawable = drawable;
            pngStatus = DOWNLOAD_STATUS_SUCCESS;
            synchronized (pngImageViewList) {
                for (ImageView imageView : pngImageViewList) {
                    imageView.setImageDrawable(drawable);
                }
                pngImageViewList.clear();
            }
        }

        private void setGifDownloadingStatus() {
            gifStatus = DOWNLOAD_STATUS_LOADING;
        }

        private void setGifDownloadErrorStatus() {
            gifStatus = DOWNLOAD_STATUS_ERROR;
        }

        private boolean isGifDownloadSuccess() {
            return gifStatus == DOWNLOAD_STATUS_SUCCESS;
        }

        private boolean isGifDownloading() {
            return gifStatus == DOWNLOAD_STATUS_LOADING;
        }

        private void setPngDownloadingStatus() {
            pngStatus = DOWNLOAD_STATUS_LOADING;
        }

        private void setPngDownloadErrorStatus() {
            pngStatus = DOWNLOAD_STATUS_ERROR;
        }

        private boolean isPngDownloadSuccess() {
            return pngStatus == DOWNLOAD_STATUS_SUCCESS;
        }

        private boolean isPngDownloading() {
            return pngStatus == DOWNLOAD_STATUS_LOADING;
        }

        /**
         * Sets the image at once if it is ready, otherwise queues the view for the next setter
         * call. The check and the add share the queue lock with the setters.
         */
        private void addGifImageView(ImageView imageView) {
            synchronized (gifImageViewList) {
                if (isGifDownloadSuccess()) {
                    imageView.setImageDrawable(getGifDrawable(gifName));
                } else {
                    gifImageViewList.add(imageView);
                }
            }
        }

        private void addPngImageView(ImageView imageView) {
            synchronized (pngImageViewList) {
                if (isPngDownloadSuccess()) {
                    imageView.setImageDrawable(pngDrawable);
                } else {
                    pngImageViewList.add(imageView);
                }
            }
        }

    }

    /**
     * The map and gift folder must exist before loadLastGift, because parsing each entry calls
     * loadGiftDrawable, which uses both. The remote request starts only after the local list is in
     * place.
     */
    public MenuHelper(Context context) {
        mContext = context;
        mGiftDrawableMap = new HashMap<String, GiftDrawable>();
        mFile = new File(context.getFilesDir(), FILE_NAME);
        mGiftFile = new File(context.getFilesDir(), GIFT_RES_FILE_PATH);
        if (!mGiftFile.exists()) {
            mGiftFile.mkdirs();
        }
        mListener = new ArrayList<MenuHelper.GiftChangeListener>();
        loadLastGift();
        requestGiftList();
    }

    /**
     * Builds the instance from the application returned by MyApplication, so it is not tied to any
     * caller's context.
     */
    public static MenuHelper getInstance() {
        if (instance == null) {
            synchronized (MenuHelper.class) {
                if (instance == null) {
                    instance = new MenuHelper(MyApplication.getInstance());
                }
            }
        }

        return instance;
    }

    /**
     * A listener already present is not added twice.
     */
    public void addListener(GiftChangeListener listener) {
        synchronized (mListener) {
            if (!mListener.contains(listener)) {
                mListener.add(listener);
            }
        }
    }

    /**
     * When the last listener goes, the pending list request is cancelled and connectivity watching
     * stops; only a new requestGiftList call starts it again.
     */
    public void removeListener(GiftChangeListener listener) {
        synchronized (mListener) {
            mListener.remove(listener);
            if (mListener.size() == 0) {
                cancelRequestGift();
            }
        }
    }

    /**
     * Runs each callback while holding the listener lock.
     */
    private void notifyListener() {
        synchronized (mListener) {
            for (GiftChangeListener listener : mListener) {
                listener.onGiftChange();
            }
        }
    }

    /**
     * A parse failure is logged and leaves mGiftList unchanged, which at construction means null.
     * A cache file that exists but cannot be parsed does not fall back to the asset.
     */
    private void loadLastGift() {
        if (mFile.exists()) {
            try {
                byte[] data = FileUtil.getStringFromSD(mFile);
                String value = new String(data);
                mGiftList = parseGiftList(new JSONObject(value));
            } catch (Exception e) {
                LogUtil.e(TAG, "read local gift error:" + e.toString());
            }
        } else {
            try {
                byte[] data = FileUtil.readAssetsByName(mContext, ASSETS_FILE_NAME);
                String value = new String(data);
                mGiftList = parseGiftList(new JSONObject(value));
            } catch (Exception e) {
                LogUtil.e(TAG, "read local gift error:" + e.toString());
            }
        }
    }

    /**
     * Stops both ways a refresh can still happen: the connectivity callback and the queued
     * request.
     */
    private void cancelRequestGift() {
        unregisterConnectivityReceiver();
        VolleyHelper.getInstance().cancelRequest(REQUEST_TAG);
    }

    public void requestGiftList() {
        int hasDataConnection = NetworkHelper.getInstance().hasDataConnection();
        // A value of 0 is treated as no data connection: the helper registers as a network
        // listener, and onNetworkChange calls back here when a connection returns.
        if (hasDataConnection == 0) {
            registerConnectivityReceiver();
        } else {
            unregisterConnectivityReceiver();
            // Cleared before each attempt; only a response with data sets it again.
            mRequested = false;
            final String countryStr = JudgeCountryUtil.judgeCountry(mContext);
            StringBuilder params = new StringBuilder();
            params.append(MENU_URL);

            // With country XX, package p and channel c, the URL ends in
            // ?geo=XX&appid=p&category=photo&channel=c. The values are appended as they are,
            // without URL encoding.
            params.append("?geo=" + countryStr);
            params.append("&appid=" + mContext.getPackageName());
            params.append("&category=photo");
            params.append("&channel=" + getChannelName(mContext));

            LogUtil.w(TAG, "getGiftUrl=" + params.toString());

            VolleyHelper.getInstance().requestJsonObject(params.toString(), null, REQUEST_TAG,
                    new ValueCallBack() {

                        @Override
                        public void onSuccess(Object response) {
                            // Connectivity watching stops on any successful response, even one
                            // that later fails to parse.
                            unregisterConnectivityReceiver();
                            JSONObject data = (JSONObject) response;
                            try {
                                if (data != null) {
                                    // Set before parsing, so a response missing ver or data still
                                    // stops retries, even though the list is not replaced.
                                    mRequested = true;
                                    // Parsing comes before the write, so a response that throws
                                    // leaves the cached file and the listeners untouched.
                                    mGiftList = parseGiftList(data);
                                    FileUtil.writeStringFile(mFile, data.toString());
                                    notifyListener();
                                } else {
                                    LogUtil.e(TAG, "request gift error: data is null");
                                }
                            } catch (Exception e) {
                                LogUtil.e(TAG, "request gift error:" + e.toString());
                            }
                        }

                        @Override
                        public void onError(int errorNo, String strMsg) {
                            // An error leaves mRequested false. The network listener was removed
                            // before the request, though, so another try needs a later
                            // requestGiftList call.
                            LogUtil.e(TAG, "request gift error: code=" + errorNo + "message="
                                    + strMsg);
                        }

                    });
        }
    }

    /**
     * Reads the UMENG_CHANNEL meta-data from this app's manifest entry. It returns null for a null
     * context, missing meta-data, a missing key or a package that cannot be found.
     */
    public String getChannelName(Context ctx) {
        String channelName = null;
        if (ctx == null)
            return channelName;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager
                        .getApplicationInfo(ctx.getPackageName(),
                                PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    channelName = applicationInfo.metaData
                            .getString("UMENG_CHANNEL");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelName;
    }

    /**
     * Takes the entry's state from the map, creating it on first use, so every view of one entry
     * shares one download. Nothing happens for a null entry.
     */
    public void setGifDrawable(ImageView imageView, MenuModel gift) {
        if (gift != null) {
            synchronized (mGiftDrawableMap) {
                GiftDrawable giftDrawable = mGiftDrawableMap.get(gift.getId());
                if (giftDrawable == null) {
                    giftDrawable = new GiftDrawable();
                    mGiftDrawableMap.put(gift.getId(), giftDrawable);
                }

                // Success is recorded together with the name, so a ready entry resolves its image
                // directly from the gift folder or the assets.
                if (giftDrawable.isGifDownloadSuccess() && giftDrawable.gifName != null) {
                    Drawable drawable = getGifDrawable(giftDrawable.gifName);
                    imageView.setImageDrawable(drawable);
                } else {
                    giftDrawable.addGifImageView(imageView);
                    // Idle and error both start a download. While loading, the view is only
                    // queued, so several views for one entry wait on a single download.
                    if (!giftDrawable.isGifDownloading()) {
                        downloadGifDrawable(gift.getId(), gift.getGif());
                    }
                }
            }
        }

    }

    /**
     * Same flow as setGifDrawable, but for the still image. It passes the entry's gif field as the
     * download location.
     */
    public void setPngDrawable(ImageView imageView, MenuModel gift) {
        if (gift != null) {
            synchronized (mGiftDrawableMap) {
                GiftDrawable giftDrawable = mGiftDrawableMap.get(gift.getId());
                if (giftDrawable == null) {
                    giftDrawable = new GiftDrawable();
                    mGiftDrawableMap.put(gift.getId(), giftDrawable);
                }

                if (giftDrawable.isPngDownloadSuccess()) {
                    imageView.setImageDrawable(giftDrawable.pngDrawable);
                } else {
                    giftDrawable.addPngImageView(imageView);
                    if (!giftDrawable.isPngDownloading()) {
                        downloadPngDrawable(gift.getId(), gift.getGif());
                    }
                }
            }
        }

    }

    /**
     * An unknown id yields null, so nothing is set.
     */
    public void setPngDrawable(ImageView imageView, String giftId) {
        setPngDrawable(imageView, getGiftById(giftId));
    }

    /**
     * Looks the entry up by id and shows its animated image; an unknown id sets nothing.
     */
    public void setGiftDrawable(ImageView imageView, String giftId) {
        setGifDrawable(imageView, getGiftById(giftId));
    }

    /**
     * Linear search by exact id match; it returns null when the list is null or no entry matches.
     */
    private MenuModel getGiftById(String giftId) {
        if (mGiftList != null) {
            for (MenuModel gift : mGiftList) {
                if (gift.getId().equals(giftId)) {
                    return gift;
                }
            }
        }

        return null;
    }

    /**
     * Looks first in the gift folder for a file named after the last path segment, then in the
     * assets under the gift prefix.
     */
    public Drawable getGifDrawable(String path) {
        Drawable gifDrawable = null;

        try {
            String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
            File gifFile = new File(mGiftFile, fileName);
            if (gifFile.exists()) {
                try (InputStream in = new FileInputStream(gifFile)) {
                    gifDrawable = Drawable.createFromStream(in, null);
                }
            } else {
                // not downloaded yet, fall back to the bundled asset
                String filesPath = GIFT_RES_FILE_PATH;
                // Both "x.gif" and "/x.gif" become the asset path "gift/x.gif".
                if (path.startsWith("/")) {
                    filesPath += path;
                } else {
                    filesPath += "/" + path;
                }
                AssetManager am = mContext.getAssets();
                try (InputStream in = am.open(filesPath)) {
                    gifDrawable = Drawable.createFromStream(in, null);
                }
            }
        } catch (Exception e) {
            // Any failure, including a null path, ends here, and the method then returns null.
            e.printStackTrace();
        }

        return gifDrawable;
    }

    /**
     * Acts only on ids not yet in the map, so a refreshed list keeps the state and pending
     * downloads of entries it already had.
     */
    private void loadGiftDrawable(String id, String location) {
        synchronized (mGiftDrawableMap) {
            GiftDrawable giftDrawable = mGiftDrawableMap.get(id);
            if (giftDrawable == null) {
                giftDrawable = new GiftDrawable();
                mGiftDrawableMap.put(id, giftDrawable);

                // The decoded drawable here only proves the image exists; setGifDrawable records
                // the location, and later views resolve it again.
                Drawable gifDrawable = getGifDrawable(location);
                if (gifDrawable != null) {
                    giftDrawable.setGifDrawable(location);
                } else {
                    downloadGifDrawable(id, location);
                }

            }
        }
    }

    /**
     * Called by methods that hold the map lock, so the lookup and status change cannot interleave
     * with another caller for the same id.
     */
    private void downloadGifDrawable(String id, String location) {
        LogUtil.i(TAG, "download gift id=" + id);
        final GiftDrawable giftDrawable = mGiftDrawableMap.get(id);
        if (giftDrawable == null) {
            LogUtil.e(TAG, "download gift error: giftDrawable is null");
        } else {
            giftDrawable.setGifDownloadingStatus();

            if (location != null && location.length() > 0) {
                String filePath = location.substring(location.lastIndexOf("/") + 1,
                        location.length());
                if (filePath != null && filePath.length() > 0) {
                    final String fileName = filePath;
                    final File resFile = new File(mGiftFile, filePath);
                    // A location ending in "/.." would name the files directory itself; the folder
                    // check rejects it and marks the download as failed.
                    if (!isInsideGiftFolder(resFile)) {
                        LogUtil.e(TAG, "download gift error: invalid file path");
                        giftDrawable.setGifDownloadErrorStatus();
                    } else if (resFile.exists()) {
                        LogUtil.i(TAG, "download gift: file exists");
                        // Only the file name is stored. getGifDrawable maps both the name and the
                        // full location to the same file in the gift folder.
                        giftDrawable.setGifDrawable(fileName);
                    } else {
                        LogUtil.w(TAG, "download gift url=" + location);

                        VolleyHelper.getInstance().requestDownload(location, resFile.getAbsolutePath(),
                                new ValueCallBack() {

                                    @Override
                                    public void onError(int errorNo, String strMsg) {
                                        LogUtil.e(TAG, "download gift error: code=" + errorNo
                                                + " message=" + strMsg);
                                        giftDrawable.setGifDownloadErrorStatus();
                                    }

                                    @Override
                                    public void onSuccess(Object response) {
                                        // The response string only signals success; the image
                                        // itself is decoded from resFile.
                                        String value = (String) response;
                                        if (value != null && !"".equals(value)) {
                                            try (InputStream in = new FileInputStream(resFile)) {
                                                Drawable gifDrawable = Drawable
                                                        .createFromStream(in, null);
                                                giftDrawable.setGifDrawable(fileName, gifDrawable);
                                            } catch (IOException e) {
                                                LogUtil.e(TAG, "set gift drawable error:" + e.toString());
                                                giftDrawable.setGifDownloadErrorStatus();
                                            }
                                        } else {
                                            LogUtil.e(TAG, "download gift error: data is null");
                                            giftDrawable.setGifDownloadErrorStatus();
                                        }
                                    }

                                });
                    }
                }
            }
        }
    }

    /**
     * Still-image counterpart of downloadGifDrawable. It names the file by the location's last
     * segment, so it shares a file with the animated image when both use the same location.
     */
    private void downloadPngDrawable(String id, String location) {
        LogUtil.i(TAG, "download gift id=" + id);
        final GiftDrawable giftDrawable = mGiftDrawableMap.get(id);
        if (giftDrawable == null) {
            LogUtil.e(TAG, "download gift error: giftDrawable is null");
        } else {
            giftDrawable.setPngDownloadingStatus();
            final File resFile = new File(mGiftFile, location.substring(location.lastIndexOf("/") + 1, location.length()));
            if (!isInsideGiftFolder(resFile)) {
                LogUtil.e(TAG, "download gift error: invalid file path");
                giftDrawable.setPngDownloadErrorStatus();
            } else if (resFile.exists()) {
                LogUtil.i(TAG, "download gift: file exists");
                giftDrawable.setPngDrawable(Drawable.createFromPath(resFile.getAbsolutePath()));
            } else {
                VolleyHelper.getInstance().requestDownload(location, resFile.getAbsolutePath(),
                        new ValueCallBack() {

                            @Override
                            public void onSuccess(Object response) {
                                String value = (String) response;
                                if (value != null && !"".equals(value)) {
                                    try {
                                        // Here the response string itself is used as the path of
                                        // the file to decode.
                                        Drawable drawable = Drawable.createFromPath(value);
                                        giftDrawable.setPngDrawable(drawable);
                                    } catch (Exception e) {
                                        LogUtil.e(TAG, "set gift drawable error:" + e.toString());
                                        giftDrawable.setPngDownloadErrorStatus();
                                    }

                                } else {
                                    LogUtil.e(TAG, "download gift error: data is null");
                                    giftDrawable.setPngDownloadErrorStatus();
                                }
                            }

                            @Override
                            public void onError(int errorNo, String strMsg) {
                                LogUtil.e(TAG, "download gift error: code=" + errorNo + " message="
                                        + strMsg);
                                giftDrawable.setPngDownloadErrorStatus();
                            }

                        });
            }
        }
    }

    /**
     * Adding the separator means only paths below the folder pass: files/gift/a.gif passes, while
     * files/gift, files/gift2/a.gif and files/x.txt fail. An IOException also counts as outside.
     */
    private boolean isInsideGiftFolder(File file) {
        try {
            String base = mGiftFile.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A missing or non-integer ver, or a missing data array, throws. The callers then keep their
     * previous list and cached file.
     */
    private List<MenuModel> parseGiftList(JSONObject json) throws Exception {
        List<MenuModel> list = new ArrayList<MenuModel>();
        mGiftVersion = json.getInt("ver");
        JSONArray giftArray = json.getJSONArray("data");
        if (giftArray != null) {
            for (int i = 0; i < giftArray.length(); i++) {
                list.add(parseGift(giftArray.getJSONObject(i)));
            }
        }

        return list;
    }

    /**
     * Missing fields become empty strings through optString. Parsing each entry also prepares its
     * image state through loadGiftDrawable.
     */
    private MenuModel parseGift(JSONObject json) throws Exception {
        MenuModel gift = new MenuModel();
        gift.setId(json.optString("gid"));
        gift.setName(json.optString("name"));
        gift.setGif(json.optString("gif"));
        gift.setUrl(json.optString("app_url"));
        loadGiftDrawable(gift.getId(), gift.getGif());
        return gift;
    }

    /**
     * Returns the live list, which is null if no load has succeeded yet.
     */
    public List<MenuModel> getGiftList() {
        return mGiftList;
    }

    /**
     * Makes the network helper call onNetworkChange on this instance.
     */
    private void registerConnectivityReceiver() {
        NetworkHelper.getInstance().addListener(this);
    }

    /**
     * Stops the network helper from calling this instance on connectivity changes.
     */
    private void unregisterConnectivityReceiver() {
        NetworkHelper.getInstance().removeListener(this);

    }

    /**
     * Retries only while no list response has been accepted and a connection is present.
     */
    @Override
    public void onNetworkChange(int hasDataConnection) {
        if (!mRequested && hasDataConnection != 0) {
            requestGiftList();
        }
    }

}
