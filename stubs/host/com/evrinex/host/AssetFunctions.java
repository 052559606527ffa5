package com.evrinex.host;

import com.evrinex.marketplace.MarketplaceClient;

import org.json.JSONException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Stands in for the engine's asset card functions: ak.Gallery.Asset.* (details, like, comment,
 * report), ak.Gallery.Member.* (follow), ak.Marketplace.catchReviewProcess (publish an
 * asset's thumbnail and details) and the full screen 3D view of ak.HomeScreen. Answered from the
 * shared State (assets, members, comments) and the gallery's community data (favourites, follows)
 * for the member signed in to the marketplace.
 */
public final class AssetFunctions {

	/** The page of an asset that sharing sends. */
	static final String SHARE_URL = "http://www.marketplace.example/Gallery/Asset/";
	/** Upload steps: get server, upload thumb, add thumb, add primary thumb, edit metadata, publish. */
	static final int STEPS = 6;

	private static String fullScreenAsset;

	static void define() {
		Engine.define("ak.Gallery.Asset.getAssetDetailsA", new Engine.Fn() {
			public Object call(Object[] args) {
				State.Asset asset = asset(args[0]);
				Engine.callBlock(args[1], asset == null ? null : details(asset), asset == null ? "no such asset" : null);
				return null;
			}
		});
		Engine.define("ak.Gallery.Asset.toggleLikeStatusA", new Engine.Fn() {
			public Object call(Object[] args) {
				State.Asset asset = asset(args[1]);
				State.Member me = me();
				if (asset != null && me != null && liked(me, asset) != Boolean.TRUE.equals(args[2])) {
					GalleryFunctions.Community community = GalleryFunctions.community();
					synchronized (community) {
						if (!remove(community.favorites, me.id, asset.id)) {
							community.favorite(me, asset, System.currentTimeMillis());
						}
					}
				}
				Engine.callBlock(args[3], asset == null || me == null ? "not allowed" : null);
				return null;
			}
		});
		Engine.define("ak.Gallery.Asset.putAssetCommentA", new Engine.Fn() {
			public Object call(Object[] args) {
				State.Asset asset = asset(args[0]);
				State.Member me = me();
				if (asset == null || me == null) {
					Engine.callBlock(args[3], null, "not allowed");
					return null;
				}
				State.Comment comment = new State.Comment();
				comment.author = me;
				comment.body = (String) args[1];
				synchronized (State.get()) {
					asset.comments.add(comment);
				}
				Engine.callBlock(args[3], comment.body, null);
				return null;
			}
		});
		Engine.define("ak.Gallery.Asset.flagAssetA", new Engine.Fn() {
			public Object call(Object[] args) {
				State.Asset asset = asset(args[0]);
				if (asset != null) {
					synchronized (State.get()) {
						asset.flags++;
					}
				}
				Engine.callBlock(args[1], null, asset == null ? "no such asset" : null);
				return null;
			}
		});
		Engine.define("ak.Gallery.Member.isFollowingMemberA", new Engine.Fn() {
			public Object call(Object[] args) {
				State.Member other = member(args[0]);
				Engine.callBlock(args[1], following(me(), other), other == null ? "no such member" : null);
				return null;
			}
		});
		Engine.define("ak.Gallery.Member.toggleFollowStatusA", new Engine.Fn() {
			public Object call(Object[] args) {
				State.Member me = me();
				State.Member other = member(args[0]);
				boolean allowed = me != null && other != null && me != other;
				if (allowed && following(me, other) != Boolean.TRUE.equals(args[1])) {
					GalleryFunctions.Community community = GalleryFunctions.community();
					synchronized (community) {
						if (!remove(community.follows, me.id, other.id)) {
							community.follow(me, other, System.currentTimeMillis());
						}
					}
				}
				Engine.callBlock(args[2], null, allowed ? null : "not allowed");
				return null;
			}
		});
		Engine.define("ak.Marketplace.catchReviewProcess", new Engine.Fn() {
			public Object call(Object[] args) {
				Map<?, ?> upload = (Map<?, ?>) args[0];
				Map<?, ?> metadata = (Map<?, ?>) args[1];
				State.Asset asset = asset(upload.get("uploadAssetId"));
				if (asset == null || asset.owner != me()) {
					Engine.callBlock(args[3], "not allowed");
					return null;
				}
				for (int step = 1; step <= STEPS; ++step) {
					Engine.callBlock(args[2], (double) step, (double) STEPS);
				}
				try {
					synchronized (State.get()) {
						asset.thumbnail = (String) upload.get("uploadFileSource");
						asset.camera = (Map<?, ?>) upload.get("uploadCamera");
						asset.metadata.put("name", metadata.get("title"));
						asset.metadata.put("description", metadata.get("description"));
						asset.metadata.put("tags", metadata.get("tags"));
						asset.metadata.put("sceneStatus", ((Number) metadata.get("sceneStatus")).intValue());
						asset.metadata.put("visibility", Boolean.TRUE.equals(upload.get("uploadShared")) ? 1 : 0);
					}
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				Engine.callBlock(args[3], (Object) null);
				return null;
			}
		});
		Engine.define("ak.HomeScreen.showFullScreenBolt", new Engine.Fn() {
			public Object call(Object[] args) {
				fullScreenAsset = id(args[1]);
				return null;
			}
		});
		Engine.define("ak.HomeScreen.removeFullScreenBolt", new Engine.Fn() {
			public Object call(Object[] args) {
				fullScreenAsset = null;
				return null;
			}
		});
		Engine.define("ak.HomeScreen.getFullScreenCamera", new Engine.Fn() {
			public Object call(Object[] args) {
				State.Asset asset = asset(fullScreenAsset);
				return asset == null ? null : asset.camera;
			}
		});
	}

	/** The asset the 3D view shows full screen, null when none. */
	public static String fullScreenAsset() {
		return fullScreenAsset;
	}

	static void reset() {
		fullScreenAsset = null;
	}

	/** The rows of the "comments" collection of the asset info.assetId, oldest first. */
	static Vector<Map<String, Object>> comments(Map<?, ?> info) {
		Vector<Map<String, Object>> rows = new Vector<Map<String, Object>>();
		State.Asset asset = asset(info.get("assetId"));
		synchronized (State.get()) {
			for (int i = 0; asset != null && i < asset.comments.size(); ++i) {
				State.Comment comment = asset.comments.get(i);
				Map<String, Object> row = new TreeMap<String, Object>();
				row.put("commentAuthorId", (double) comment.author.id);
				row.put("commentAuthorName", comment.author.name);
				row.put("commentBody", comment.body);
				row.put("commentAuthorImage", comment.author.avatar);
				rows.add(row);
			}
		}
		return rows;
	}

	private static String id(Object id) {
		return id instanceof Number ? String.valueOf(((Number) id).intValue()) : (String) id;
	}

	private static State.Asset asset(Object id) {
		synchronized (State.get()) {
			return id == null ? null : State.get().assets.get(id(id));
		}
	}

	private static State.Member member(Object id) {
		synchronized (State.get()) {
			for (State.Member member : State.get().members.values()) {
				if (id instanceof Number && member.id == ((Number) id).intValue()) {
					return member;
				}
			}
			return null;
		}
	}

	/** The member signed in to the marketplace (the session the app holds). */
	private static State.Member me() {
		return State.get().member(MarketplaceClient.getInstance().getSession());
	}

	private static boolean liked(State.Member me, State.Asset asset) {
		GalleryFunctions.Community community = GalleryFunctions.community();
		synchronized (community) {
			for (Object[] favorite : community.favorites) {
				if (me != null && favorite[0].equals(me.id) && favorite[1].equals(asset.id)) {
					return true;
				}
			}
			return false;
		}
	}

	private static boolean following(State.Member me, State.Member other) {
		GalleryFunctions.Community community = GalleryFunctions.community();
		synchronized (community) {
			for (long[] follow : community.follows) {
				if (me != null && other != null && follow[0] == me.id && follow[1] == other.id) {
					return true;
				}
			}
			return false;
		}
	}

	/** Removes the favourite (member, asset) or the follow (follower, followed); false when none. */
	private static boolean remove(List<?> pairs, int first, Object second) {
		for (Iterator<?> it = pairs.iterator(); it.hasNext();) {
			Object pair = it.next();
			boolean match = pair instanceof long[]
					? ((long[]) pair)[0] == first && ((long[]) pair)[1] == ((Integer) second).longValue()
					: ((Object[]) pair)[0].equals(first) && ((Object[]) pair)[1].equals(second);
			if (match) {
				it.remove();
				return true;
			}
		}
		return false;
	}

	private static TreeMap<String, Object> details(State.Asset asset) {
		synchronized (State.get()) {
			TreeMap<String, Object> details = new TreeMap<String, Object>();
			details.put("assetName", asset.metadata.optString("name"));
			details.put("assetDescription", asset.metadata.optString("description"));
			details.put("assetTags", asset.metadata.optString("tags"));
			details.put("authorId", (double) asset.owner.id);
			details.put("shareUrl", SHARE_URL + asset.id);
			details.put("isLiked", liked(me(), asset));
			details.put("isPublic", asset.metadata.optInt("visibility") != 0);
			return details;
		}
	}

	private AssetFunctions() {
	}
}
