/*
 * Shows the articles of one category, fetched as a JSON array with Volley, with banner ad rows
 * mixed in. onCreateView sets up AdPlacer and the adapter. It then builds the request URL from the
 * category argument, the stored user id and the phone language, and queues the request. Each
 * response replaces the articles list and refreshes the adapter. AdPlacer converts list positions
 * to article indexes, so clicks, getItem and getView all pass through it to skip ad rows.
 */
package com.apps.articles;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.apps.comments.CommentsActivity;
import com.apps.util.ServiceLocator;
import com.apps.util.WeatherUtils;
import com.apps.videos.CustomYouTubeActivity;
import com.apps.weather2.AdConfig;
import com.apps.weather2.AppSettings;
import com.apps.weather2.SelectionType;
import com.apps.weather2.WeatherManager;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.seltevex.englandweather.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The article list of one category of articlesUrl ("LOCAL", "ARABWORLD", "WORLD"; the alerts
 * without argument), with ads placed by AdPlacer. A row opens its article, and its comments count
 * opens the comments.
 */
public class NewsFragment extends Fragment implements ItemSource {

	/**
	 * Shared loader from VolleyManager. The rows' NetworkImageViews fetch their small images
	 * through it and its in-memory bitmap cache.
	 */
	ImageLoader imageLoader = VolleyManager.getInstance().getImageLoader();
	/**
	 * Emptied and refilled on each response. AdPlacer reads its size through count(), so the ad
	 * count follows it.
	 */
	private ArrayList<Article> articles = new ArrayList<Article>();
	/**
	 * Given this fragment as its ItemSource, so its ad positions are always worked out against the
	 * current number of articles.
	 */
	private AdPlacer adPlacer = new AdPlacer(this);
	private NewsAdapter adapter;
	private AppSettings settings;

	/**
	 * The no-argument form opens the "ALERT" category.
	 */
	public NewsFragment() {
		this("ALERT");
	}

	/**
	 * The category is stored in the arguments Bundle, not in a field, and onCreateView reads it
	 * back from there.
	 */
	public NewsFragment(String category) {
		Bundle arguments = new Bundle();
		arguments.putString("category", category);
		setArguments(arguments);
	}

	@Override
	public int count() {
		return articles.size();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.news_list, container, false);
		// The spinner stays visible until the response or error listener hides it.
		getActivity().setProgressBarIndeterminateVisibility(true);
		// Looked up under WeatherManager's class name and used both as AppSettings and, further
		// down, as WeatherManager, so that service must be both.
		settings = (AppSettings) ServiceLocator.INSTANCE.getService(WeatherManager.class.getName());

		// With frequency N, the first ad follows N articles and another follows every further N.
		// For example, N=5 with 20 articles gives ads at list positions 5, 11 and 17, as long as
		// the cap allows them.
		adPlacer.setInterval(WeatherManager.adFrequency);
		adPlacer.setStartOffset(WeatherManager.adFrequency);
		// The cap is 3 ads, or none when article ads are turned off in the settings.
		adPlacer.setMaxAds(settings.isArticleAdsEnabled() ? 3 : 0);

		adapter = new NewsAdapter();
		ListView listView = (ListView) v.findViewById(R.id.newsList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ad rows ignore taps. Any other position is mapped back to its article index
				// before opening it.
				if (!adPlacer.isAdPosition(position))
					openArticle(articles.get(adPlacer.toOriginalPosition(position)));
			}
		});

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Parameters are added with '&', so articlesUrl must already carry a query part. The user
		// id and language are encoded, but the category is added as it stands.
		String url = ((WeatherManager) settings).articlesUrl
				+ "&category=" + getArguments().getString("category")
				+ "&usrid=" + Uri.encode(prefs.getString("ukusrid", "ukusrid"))
				+ "&phonelang=" + Uri.encode(Locale.getDefault().getDisplayLanguage())
				+ "&lang=EN";

		JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				// Clearing first makes a repeated response replace the list instead of adding to
				// it.
				articles.clear();
				for (int i = 0; i < response.length(); i++) {
					// An entry with a missing or mistyped key is logged and left out, while the
					// rest are still added.
					try {
						JSONObject obj = response.getJSONObject(i);
						Article article = new Article();
						article.setTitle(obj.getString("title"));
						// Any type other than "IMAGE" is treated as a video.
						article.setMediaType("IMAGE".equals(obj.getString("type")) ? MediaType.IMAGE : MediaType.VIDEO);
						// optString gives "" for a missing video, where getString would throw and
						// drop the article.
						article.setVideo(obj.optString("video"));
						article.setSmallImage(obj.getString("smallimage"));
						article.setImage(obj.getString("image"));
						article.setShortText(obj.getString("shorttext"));
						article.setDate(obj.getString("date"));
						article.setSource(obj.getString("source"));
						article.setId(obj.getInt("id"));
						article.setCountry(obj.getString("country"));
						article.setCommentsCount(obj.getInt("comments"));
						// Empty entries are dropped, so the images fill the first slots.
						ArrayList<String> images = new ArrayList<String>();
						// For example "a.jpg;;b.jpg" yields [a.jpg, b.jpg], and an empty string
						// yields an empty array.
						for (String image : obj.getString("secondaryimages").split(";"))
							if (!"".equals(image))
								images.add(image);
						article.setSecondaryImages(images.toArray(new String[0]));
						// A positive value turns the feature off, so zero keeps the default of
						// allowed.
						if (obj.getInt("commentallowed") > 0)
							article.setCommentAllowed(false);
						if (obj.getInt("likeallowed") > 0)
							article.setLikeAllowed(false);
						article.setLikesCount(obj.getInt("likes"));
						// Any other value keeps the FORECAST default.
						String field = obj.getString("field");
						if (field.equals("ALERT"))
							article.setArticleType(ArticleType.ALERT);
						else if (field.equals("DISASTER"))
							article.setArticleType(ArticleType.DISASTER);
						else if (field.equals("NEWS"))
							article.setArticleType(ArticleType.NEWS);
						articles.add(article);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				adapter.notifyDataSetChanged();
				// The fragment may have been detached before the reply arrived, in which case
				// there is no activity to update.
				if (getActivity() != null)
					getActivity().setProgressBarIndeterminateVisibility(false);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On error only the spinner is hidden, and the list keeps what it showed before:
				// nothing on a first load.
				if (getActivity() != null)
					getActivity().setProgressBarIndeterminateVisibility(false);
			}
		});
		VolleyManager.getInstance().addToRequestQueue(request);

		return v;
	}

	/**
	 * Image articles open in ArticleActivity, videos in CustomYouTubeActivity, through the
	 * settings, which may show an interstitial first.
	 */
	private void openArticle(Article article) {
		Intent intent;
		// Video articles pass only the video. Image articles pass the main image, the title and
		// the secondary images.
		if (article.getMediaType() == MediaType.VIDEO) {
			intent = new Intent(getActivity(), CustomYouTubeActivity.class);
			intent.putExtra("ARTICLE_VIDEO", article.getVideo());
		} else {
			intent = new Intent(getActivity(), ArticleActivity.class);
			intent.putExtra("ARTICLE_IMAGE", article.getImage());
			intent.putExtra("ARTICLE_IMAGE_TEXT", article.getTitle());
			String[] images = article.getSecondaryImages();
			// At most four secondary images are passed, as ARTICLE_IMAGE0 to ARTICLE_IMAGE3; any
			// more are left out.
			for (int i = 0; i < images.length && i < 4; i++)
				intent.putExtra("ARTICLE_IMAGE" + i, images[i]);
		}
		intent.putExtra("ARTICLE_ID", article.getId());
		intent.putExtra("ARTICLE_COUNTRY", article.getCountry());
		intent.putExtra("ARTICLE_SUBCATEGORY", article.getArticleType().name());
		intent.putExtra("COMMENTS_NUMBER", article.getCommentsCount());
		intent.putExtra("LIKES_NUMBER", article.getLikesCount());
		settings.handleSelection(SelectionType.ARTCILE_SELECTION, intent, getActivity());
	}

	private class NewsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Rows are the articles plus the ads AdPlacer fits among them.
			return articles.size() + adPlacer.getAdCount();
		}

		@Override
		public Object getItem(int position) {
			// Ad rows have no item, so they return null.
			return adPlacer.isAdPosition(position) ? null : articles.get(adPlacer.toOriginalPosition(position));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep ListView from recycling an ad view into an article row or the
			// reverse. getView relies on this when it reuses convertView.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return adPlacer.isAdPosition(position) ? 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (adPlacer.isAdPosition(position)) {
				// A recycled ad view is returned as it is, keeping the ad it already loaded.
				if (convertView != null)
					return convertView;
				AdView adView = new AdView(getActivity());
				adView.setAdSize(AdSize.SMART_BANNER);
				AdConfig config = settings.getAdConfig();
				// Uses the server's ad unit when it is set and non-empty, otherwise the one built
				// into the resources.
				if (config != null && config.getArticleListRectangle() != null && !"".equals(config.getArticleListRectangle()))
					adView.setAdUnitId(config.getArticleListRectangle());
				else
					adView.setAdUnitId(getString(R.string.ad_article_top_rectangle_bloc_id_admob));
				adView.loadAd(settings.getAdRequest());
				return adView;
			}
			if (convertView == null)
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.news_list_row, parent, false);
			// Final so that the comments click listener below can capture it.
			final Article article = articles.get(adPlacer.toOriginalPosition(position));

			((NetworkImageView) convertView.findViewById(R.id.news_image)).setImageUrl(article.getSmallImage(), imageLoader);
			((TextView) convertView.findViewById(R.id.news_title)).setText(article.getTitle());
			((TextView) convertView.findViewById(R.id.news_text)).setText(article.getShortText());
			((TextView) convertView.findViewById(R.id.news_date)).setText(article.getDate());
			TextView category = (TextView) convertView.findViewById(R.id.news_category);
			category.setText(article.getCountry());
			category.setBackgroundResource(WeatherUtils.getArticleTypeDrawable(article.getArticleType()));

			TextView comments = (TextView) convertView.findViewById(R.id.news_comments);
			comments.setText(getString(R.string.news_comments, article.getCommentsCount()));
			comments.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), CommentsActivity.class);
					// The comments screen gets the id as a String, while openArticle passes it as
					// an int.
					intent.putExtra("ARTICLE_ID", String.valueOf(article.getId()));
					intent.putExtra("COMMENT_ALLOWED", article.isCommentAllowed());
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
}
