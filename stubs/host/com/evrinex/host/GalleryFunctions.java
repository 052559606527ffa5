package com.evrinex.host;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrinex.marketplace.MarketplaceClient;

import org.json.JSONArray;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;

/**
 * Stands in for the engine's gallery: the collections it shows (ak.HomeScreen.createCollection,
 * ak.Gallery.startCollection/endCollection/getRawCollection), computed from the shared State and
 * the community data beside it (Community: featured picks, favourites, follows). The engine draws
 * the shown collection as a grid of COLUMNS square cells across the view; a tap on a cell
 * (ShadowTranslateEvent) opens its asset (ak.NativeUI.showModalHUD) or its user (ak.NativeUI.pushHUD).
 */
public final class GalleryFunctions {
	public static final int COLUMNS = 3;
	private static final long DAY = 24L * 60 * 60 * 1000;

	/** The marketplace's community data beside a State: featured assets, favourites, follows. */
	public static final class Community {
		public final Set<String> featured = new LinkedHashSet<String>();
		/** favourites in the order made: member id, asset id, time */
		public final List<Object[]> favorites = new ArrayList<Object[]>();
		/** follows in the order made: follower id, followed id, time */
		public final List<long[]> follows = new ArrayList<long[]>();

		public synchronized void favorite(State.Member member, State.Asset asset, long time) {
			favorites.add(new Object[] {member.id, asset.id, time});
		}

		public synchronized void follow(State.Member follower, State.Member followed, long time) {
			follows.add(new long[] {follower.id, followed.id, time});
		}
	}

	private static final Map<State, Community> communities = new WeakHashMap<State, Community>();
	private static final Map<String, List<Map<String, Object>>> collections = new LinkedHashMap<String, List<Map<String, Object>>>();
	private static Map<?, ?> picked;
	private static String screen;
	private static String shownKey;
	private static List<Map<String, Object>> shown = new ArrayList<Map<String, Object>>();

	public static synchronized Community community() {
		Community community = communities.get(State.get());
		if (community == null) {
			community = new Community();
			communities.put(State.get(), community);
		}
		return community;
	}

	/** The screen the story board shows and the key of the collection on it. */
	public static synchronized String shown() {
		return screen + ":" + shownKey;
	}

	static void define() {
		Engine.define("ak.StoryBoard.switchToScreen", new Engine.Fn() {
			public Object call(Object[] args) {
				synchronized (GalleryFunctions.class) {
					screen = (String) args[0];
				}
				return null;
			}
		});
		Engine.define("ak.HomeScreen.createCollection", new Engine.Fn() {
			public Object call(Object[] args) {
				String key = (String) args[0];
				Map<?, ?> info = args[2] instanceof Map ? (Map<?, ?>) args[2] : new TreeMap<String, Object>();
				if (!online()) {
					Engine.callBlock(args[3], null, 1.0);
					return null;
				}
				List<Map<String, Object>> items = compute(key, info);
				synchronized (GalleryFunctions.class) {
					shownKey = key;
					shown = items;
				}
				Engine.callBlock(args[3], items, null);
				return null;
			}
		});
		Engine.define("ak.Gallery.startCollection", new Engine.Fn() {
			public Object call(Object[] args) {
				Map<?, ?> options = args[3] instanceof Map ? (Map<?, ?>) args[3] : new TreeMap<String, Object>();
				List<Map<String, Object>> items = compute((String) args[2], options);
				synchronized (GalleryFunctions.class) {
					collections.put((String) args[0], items);
				}
				Engine.callBlock(args[1], null, null);
				return null;
			}
		});
		Engine.define("ak.NativeUI.imagePickerCB", new Engine.Fn() {
			public Object call(Object[] args) {
				synchronized (GalleryFunctions.class) {
					picked = (Map<?, ?>) args[0];
				}
				return null;
			}
		});
		Engine.define("ak.Gallery.Catch.catchDeleteAssetA", new Engine.Fn() {
			public Object call(Object[] args) {
				State state = State.get();
				State.Member viewer = state.member(MarketplaceClient.getInstance().getSession());
				synchronized (state) {
					State.Asset asset = state.assets.get(String.valueOf(args[0]));
					boolean deleted = asset != null && viewer != null && asset.owner == viewer;
					if (deleted) {
						state.assets.remove(asset.id);
					}
					Engine.callBlock(args[1], null, deleted ? null : "not deleted");
				}
				return null;
			}
		});
		Engine.define("ak.Gallery.endCollection", new Engine.Fn() {
			public Object call(Object[] args) {
				synchronized (GalleryFunctions.class) {
					collections.remove(args[0]);
				}
				return null;
			}
		});
		Engine.define("ak.Gallery.getRawCollection", new Engine.Fn() {
			public Object call(Object[] args) {
				synchronized (GalleryFunctions.class) {
					return collections.get(args[0]);
				}
			}
		});
	}

	/** The last image the app handed back from the image picker: {image, thumbnail} bitmaps. */
	public static synchronized Map<?, ?> picked() {
		return picked;
	}

	static synchronized void reset() {
		picked = null;
		collections.clear();
		screen = null;
		shownKey = null;
		shown = new ArrayList<Map<String, Object>>();
	}

	/** A tap at (x, y) on the grid: the engine opens the asset or the user in that cell. */
	static float cellSize() {
		return RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels / (float) COLUMNS;
	}

	static void tap(float x, float y) {
		float cell = cellSize();
		int column = (int) (x / cell);
		int index = (int) (y / cell) * COLUMNS + column;
		Map<String, Object> item;
		String key;
		synchronized (GalleryFunctions.class) {
			if (column >= COLUMNS || index >= shown.size()) {
				return;
			}
			item = shown.get(index);
			key = shownKey;
		}
		Map<String, Object> message = new TreeMap<String, Object>();
		if (item.containsKey("assetId")) {
			Map<String, Object> bolt = new TreeMap<String, Object>();
			bolt.put("assetId", item.get("assetId"));
			bolt.put("collectionId", key);
			message.put("bolt", bolt);
			Engine.callBlock(Engine.registryValue("ak.NativeUI.showModalHUD"), message);
		} else {
			message.put("user", item);
			Engine.callBlock(Engine.registryValue("ak.NativeUI.pushHUD"), message);
		}
	}

	private static boolean online() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	/** The items of the collection with that key, for the signed-in member and the given info. */
	static List<Map<String, Object>> compute(String key, Map<?, ?> info) {
		State state = State.get();
		Community community = community();
		State.Member viewer = state.member(MarketplaceClient.getInstance().getSession());
		long user = info.get("userId") instanceof Number ? ((Number) info.get("userId")).longValue() : -1;
		long now = System.currentTimeMillis();
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		synchronized (state) {
			synchronized (community) {
				List<State.Asset> assets = new ArrayList<State.Asset>();
				for (State.Asset asset : state.assets.values()) {
					if (asset.boltStatus && (asset.metadata.optInt("visibility", 0) != 0
							|| asset.owner != null && asset.owner.id == user && viewer == asset.owner)) {
						assets.add(asset);
					}
				}
				Collections.reverse(assets);
				if ("featured".equals(key)) {
					for (State.Asset asset : assets) {
						if (community.featured.contains(asset.id)) {
							items.add(assetItem(asset));
						}
					}
				} else if ("recent".equals(key)) {
					for (State.Asset asset : assets) {
						items.add(assetItem(asset));
					}
				} else if (key.startsWith("popular")) {
					long since = key.endsWith("week") ? now - 7 * DAY : key.endsWith("month") ? now - 30 * DAY : 0;
					final Map<String, Integer> counts = new TreeMap<String, Integer>();
					for (Object[] favorite : community.favorites) {
						if ((Long) favorite[2] >= since) {
							Integer count = counts.get(favorite[1]);
							counts.put((String) favorite[1], count == null ? 1 : count + 1);
						}
					}
					List<State.Asset> popular = new ArrayList<State.Asset>();
					for (State.Asset asset : assets) {
						if (counts.containsKey(asset.id)) {
							popular.add(asset);
						}
					}
					Collections.sort(popular, new Comparator<State.Asset>() {
						public int compare(State.Asset a, State.Asset b) {
							return counts.get(b.id) - counts.get(a.id);
						}
					});
					for (State.Asset asset : popular) {
						items.add(assetItem(asset));
					}
				} else if ("followed users".equals(key) && viewer != null) {
					Set<Long> followed = related(community, viewer.id, true);
					for (State.Asset asset : assets) {
						if (asset.owner != null && followed.contains((long) asset.owner.id)) {
							items.add(assetItem(asset));
						}
					}
				} else if ("user activity".equals(key) && viewer != null) {
					List<Object[]> events = new ArrayList<Object[]>();
					for (Object[] favorite : community.favorites) {
						State.Asset asset = state.assets.get(favorite[1]);
						if (asset != null && asset.owner == viewer && (Integer) favorite[0] != viewer.id) {
							events.add(new Object[] {favorite[2], "like", member(state, (Integer) favorite[0]), asset});
						}
					}
					for (long[] follow : community.follows) {
						if (follow[1] == viewer.id) {
							events.add(new Object[] {follow[2], "follow", member(state, (int) follow[0]), null});
						}
					}
					Collections.sort(events, new Comparator<Object[]>() {
						public int compare(Object[] a, Object[] b) {
							return Long.compare((Long) b[0], (Long) a[0]);
						}
					});
					for (Object[] event : events) {
						Map<String, Object> item = event[3] != null ? assetItem((State.Asset) event[3]) : userItem((State.Member) event[2]);
						item.put("activityType", event[1]);
						item.put("actorName", ((State.Member) event[2]).name);
						items.add(item);
					}
				} else if ("user assets".equals(key)) {
					for (State.Asset asset : assets) {
						if (asset.owner != null && asset.owner.id == user) {
							items.add(assetItem(asset));
						}
					}
				} else if ("user favorites".equals(key) || "favoritors".equals(key)) {
					Object assetId = info.get("assetId") instanceof Number ? String.valueOf(((Number) info.get("assetId")).intValue()) : null;
					for (int i = community.favorites.size() - 1; i >= 0; --i) {
						Object[] favorite = community.favorites.get(i);
						State.Asset asset = state.assets.get(favorite[1]);
						if ("favoritors".equals(key) && favorite[1].equals(assetId)) {
							items.add(userItem(member(state, (Integer) favorite[0])));
						} else if ("user favorites".equals(key) && (Integer) favorite[0] == user && assets.contains(asset)) {
							items.add(assetItem(asset));
						}
					}
				} else if ("comments".equals(key)) {
					items.addAll(AssetFunctions.comments(info));
				} else if ("followers".equals(key) || "following".equals(key)) {
					for (long id : related(community, user, "following".equals(key))) {
						items.add(userItem(member(state, (int) id)));
					}
				} else if ("search".equals(key) && info.get("search") != null) {
					String query = info.get("search").toString().toLowerCase(Locale.US);
					for (State.Asset asset : assets) {
						if (searchText(asset).contains(query)) {
							items.add(assetItem(asset));
						}
					}
				}
			}
		}
		return items;
	}

	/** Ids of the members that member follows (following) or that follow them. */
	private static Set<Long> related(Community community, long member, boolean following) {
		Set<Long> ids = new LinkedHashSet<Long>();
		for (long[] follow : community.follows) {
			if (follow[following ? 0 : 1] == member) {
				ids.add(follow[following ? 1 : 0]);
			}
		}
		return ids;
	}

	private static State.Member member(State state, int id) {
		for (State.Member member : state.members.values()) {
			if (member.id == id) {
				return member;
			}
		}
		return null;
	}

	private static String searchText(State.Asset asset) {
		StringBuilder text = new StringBuilder(asset.metadata.optString("name")).append(' ');
		JSONArray tags = asset.metadata.optJSONArray("tags");
		for (int i = 0; tags != null && i < tags.length(); ++i) {
			text.append(tags.optString(i)).append(' ');
		}
		return text.append(tags == null ? asset.metadata.optString("tags") : "").toString().toLowerCase(Locale.US);
	}

	private static Map<String, Object> assetItem(State.Asset asset) {
		Map<String, Object> item = new TreeMap<String, Object>();
		item.put("assetId", Double.valueOf(asset.id));
		item.put("name", asset.metadata.optString("name"));
		if (asset.owner != null) {
			item.put("userId", (double) asset.owner.id);
			item.put("userName", asset.owner.name);
		}
		return item;
	}

	private static Map<String, Object> userItem(State.Member member) {
		Map<String, Object> item = new TreeMap<String, Object>();
		item.put("userId", (double) member.id);
		item.put("userName", member.name);
		item.put("userAvatar", member.avatar);
		return item;
	}

	private GalleryFunctions() {
	}
}
