/*
 * Hands out one shared cache bean per string key, creating it by reflection from a table of class
 * names on first request. getByKey chooses a group from the key's first character, and
 * getCachedModel looks in that group's map or instantiates and stores a new instance, so every
 * later caller gets the same object. findByClassName runs the table backwards from class name to
 * key. The maps are built lazily on first use, and the aliases get, getModel and getConfigModel
 * all route to getByKey.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ModelRegistry {

    /**
     * Group character to a map of full key to instance, e.g. key "84" lives in group "8"; the
     * group only splits storage, and the full key still identifies the bean.
     */
    private static HashMap<String, HashMap<String, CacheBean>> cachedModels;
    /**
     * Full key to fully qualified class name, filled once by initClassNames.
     */
    private static HashMap<String, String> classNames;

    private static CacheBean getCachedModel(String group,
                                            String key) {
        CacheBean model;
        if (key == null || "".equals(key)) {
            model = null;
        } else {
            if (cachedModels == null) {
                cachedModels = new HashMap<String, HashMap<String, CacheBean>>();
            }
            if (cachedModels.get(group) == null) {
                HashMap<String, CacheBean> modelMap = new HashMap<String, CacheBean>();
                cachedModels.put(group, modelMap);
            }
            // containsKey is used rather than a null check, so a null stored after a failed
            // instantiation is returned on every later call without another attempt.
            if (cachedModels.get(group).containsKey(key)) {
                model = cachedModels.get(group).get(key);
            } else {
                model = instantiate(key);
                cachedModels.get(group).put(key, model);
            }
        }
        return model;
    }


    /**
     * Linear reverse lookup; if two keys mapped to one class, the first entry HashMap iteration
     * yields would win.
     */
    public static CacheBean findByClassName(String className) {
        if (classNames == null) {
            initClassNames();
        }
        if (classNames.containsValue(className)) {
            for (Map.Entry<String, String> entry : classNames.entrySet()) {
                if (entry.getValue().equals(className)) {
                    return getByKey(entry.getKey());
                }
            }
        }
        return null;
    }

    // The same lookup under the names some screens use.
    public static CacheBean get(String key) {
        return getByKey(key);
    }

    public static CacheBean getModel(String key) {
        return getByKey(key);
    }

    public static CacheBean getConfigModel(String key) {
        return getByKey(key);
    }

    public static CacheBean getByKey(String key) {
        CacheBean model = null;
        if (classNames == null) {
            initClassNames();
        }
        // Null or empty keys return null before any map is touched.
        if (key == null || "".equals(key)) {
            model = null;
        } else if (key.startsWith("1")) {
            model = getCachedModel("1", key);
        } else if (key.startsWith("2")) {
            model = getCachedModel("2", key);
        } else if (key.startsWith("3")) {
            model = getCachedModel("3", key);
        } else if (key.startsWith("4")) {
            model = getCachedModel("4", key);
        } else if (key.startsWith("5")) {
            model = getCachedModel("5", key);
        } else if (key.startsWith("6")) {
            model = getCachedModel("6", key);
        } else if (key.startsWith("7")) {
            model = getCachedModel("7", key);
        } else if (key.startsWith("8")) {
            model = getCachedModel("8", key);
        } else if (key.startsWith("a")) {
            model = getCachedModel("a", key);
        } else if (key.startsWith("b")) {
            model = getCachedModel("b", key);
        } else if (key.startsWith("d")) {
            model = getCachedModel("d", key);
        } else if (key.startsWith("h")) {
            model = getCachedModel("h", key);
        }
        return model;
    }


    /**
     * Keys are not all two characters, e.g. "dpl2" is routed to group "d" like "d1"; a key routed
     * by getByKey but missing here gives instantiate a null class name.
     */
    private static void initClassNames() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("61", WeddingPageData.class.getName());
        map.put("22", HotelDetail.class.getName());
        map.put("21", HotelSearchParams.class.getName());
        map.put("23", HotelSearchResult.class.getName());
        map.put("24", HotelMapCache.class.getName());
        map.put("25", HotelServiceCache.class.getName());
        map.put("31", CitySelection.class.getName());
        map.put("32", EventTicketState.class.getName());
        map.put("41", FormState.class.getName());
        map.put("51", UserSessionState.class.getName());
        map.put("33", CardListState.class.getName());

        map.put("71", ForumState.class.getName());
        map.put("72", ForumThreadCache.class.getName());
        map.put("73", TopicPlatePageState.class.getName());
        map.put("74", ReplyPageState.class.getName());
        map.put("75", TopicPlateState.class.getName());
        map.put("76", TopicFilterState.class.getName());
        map.put("77", ReplyState.class.getName());

        map.put("53", SeatState.class.getName());

        map.put("54", NoticeState.class.getName());
        map.put("55", MessageState.class.getName());

        map.put("81", BizSearchState.class.getName());
        map.put("82", LegacyBizState.class.getName());
        map.put("83", CommentState.class.getName());
        map.put("84", BizWorksState.class.getName());
        map.put("85", AlbumState.class.getName());
        map.put("89", CouponState.class.getName());

        map.put("42", LinkedMapState.class.getName());
        map.put("12", SearchFilterState.class.getName());
        map.put("52", InvitationDraftState.class.getName());

        map.put("87", CelebrationCaseState.class.getName());
        map.put("88", CelebrationSearchState.class.getName());
        map.put("a1", StoryListState.class.getName());
        map.put("a2", StoryPageState.class.getName());
        map.put("a3", StoryReplyState.class.getName());
        map.put("b1", HoneymoonItem.class.getName());

        map.put("dpl2", DiscoveryReplies.class.getName());
        map.put("d1", DiscoveryTags.class.getName());
        map.put("d2", MagazineState.class.getName());

        map.put("d3", ProductList.class.getName());

        map.put("h1", AlbumList.class.getName());
        classNames = map;
    }

    private static CacheBean instantiate(String key) {
        String className = classNames.get(key);
        CacheBean obj;
        try {
            // Needs a public no-argument constructor; the three caught failures give null, while a
            // class that does not implement CacheBean throws ClassCastException, which is not
            // caught.
            obj = (CacheBean) Class.forName(className).newInstance();
        } catch (InstantiationException e) {
            Logger.error(e.toString());
            obj = null;
        } catch (IllegalAccessException e) {
            Logger.error(e.toString());
            obj = null;
        } catch (ClassNotFoundException e) {
            Logger.error(e.toString());
            obj = null;
        }
        return obj;
    }
}
