/*
 * Callback that takes the loaded asset details, binds them and their tags into the community
 * fragment, and then refreshes its comments and favorites.
 */
package com.evrinex.gallery.assetcard;

import com.evrinex.ak.Block2V;

import java.util.TreeMap;

class AssetDetailsBlock extends Block2V {
    final AssetCommunityFragment fragment;

    AssetDetailsBlock(AssetCommunityFragment parent) {
        fragment = parent;
        }

    @Override
    public void run(Object result, Object error) {

        // Any result that is not a TreeMap, including an error result, becomes null and is passed
        // on as null.
        TreeMap<String, Object> assetDetails = (result instanceof TreeMap) ? (TreeMap<String, Object>) result : null;

        AssetCommunityFragment.bindAssetDetailsFor(fragment, assetDetails);
        AssetCommunityFragment.showTagsFor(fragment, assetDetails);
        AssetCommunityFragment.refreshCommentsFor(fragment, false);
        AssetCommunityFragment.refreshFavoritesFor(fragment, false);
        }
    }
