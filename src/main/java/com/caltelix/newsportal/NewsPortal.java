/*
 * Shows a horizontal strip of news categories above a list of articles, and fills both from JSON
 * fetched by AsyncTasks through DownloadUtil. Startup and each language toggle run
 * NewsCategoryLoader, which builds English and Nepali category lists and then loads the first
 * category's articles through LoadNewsAtTheBeginning and LoadCategoryNews. A strip tap loads that
 * category's articles, and a list tap runs LoadNewsDetails, which opens NewsDetailActivity. flag
 * picks the language and is read when each download finishes, not when it starts.
 */
package com.caltelix.newsportal;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.caltelix.adapters.NewsPortalCustomList;
import com.caltelix.adapters.TwoWayCustomAdapter;
import com.caltelix.himalayatv.R;
import com.caltelix.utils.CategoryObj;
import com.caltelix.utils.DownloadUtil;
import com.caltelix.utils.NewsAppObj;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lucasr.twowayview.TwoWayView;

public class NewsPortal extends Fragment {

    /**
     * URL templates from the fragment arguments: category_url lists the categories, category_news
     * holds a {cat_id} placeholder and single_news holds an {id} placeholder.
     */
    private String category_news_url, category_url, single_news;
    private TwoWayCustomAdapter twoWayCustomAdapter;
    ProgressBar progressBar;
    /**
     * These keys are used to read the JSON responses, and title, content and img are also the
     * Intent extra keys that NewsDetailActivity reads.
     */
    private String TAG_DATA = "data";
    private String TAG_ID = "id";
    private String TAG_TITLE = "title";
    private String TAG_CONTENT = "content";
    private String TAG_IMG_URL = "img";

    TwoWayView twoWayView;
    ListView listView;
    //Declaring FAB
    FloatingActionButton fab;
    int flag = 0;
    /**
     * Stays 0 until the first strip tap and 1 after it; it is passed to every news list adapter
     * built from then on.
     */
    int horizontalClicked = 0;

    //Categories
    CategoryObj engCategoryObj, nepCategoryObj;
    /**
     * After a load with flag 1 this field points at the Nepali list, whatever its name says; the
     * ids match position by position, so id lookups give the same result in either language.
     */
    ArrayList<CategoryObj> engCategoryObjList;
    ArrayList<CategoryObj> nepCategoryObjList;

    //News List
    NewsPortalCustomList listAdapter;
    NewsAppObj newsAppObj, newsAppObj_ne;
    /**
     * Also holds the Nepali articles after a load with flag 1; both article lists share ids and
     * image URLs.
     */
    ArrayList<NewsAppObj> newsAppObjList;
    ArrayList<NewsAppObj> newsAppObjList_ne;

    int twoWayPosition;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.news_portal, container, false);

        listView = (ListView) rootView.findViewById(R.id.listView);
        twoWayView = (TwoWayView) rootView.findViewById(R.id.lvItems);
        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);

        // The arguments are only set by newInstance, so the fragment has to be created through it.
        category_url = getArguments().getString("category_url");
        category_news_url = getArguments().getString("category_news");
        single_news = getArguments().getString("single_news");

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        // Hidden again when LoadCategoryNews succeeds, or in onPause; a download that fails or is
        // rejected leaves it shown until then.
        progressBar.setVisibility(View.VISIBLE);
        new NewsCategoryLoader().execute(category_url);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.bringToFront();
                progressBar.setVisibility(View.VISIBLE);
                // The loader's onPostExecute runs on the main thread after this click handler
                // returns, so it sees the flag toggled below; a click while flag is 0 therefore
                // reloads the categories in Nepali.
                new NewsCategoryLoader().execute(category_url);


                // Toggle between English (0) and Nepali (1)
                if (flag == 0) {
                    flag = 1;
                    fab.setImageResource(R.drawable.en);

                } else {
                    flag = 0;
                    fab.setImageResource(R.drawable.nep);
                }
            }
        });


        twoWayView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                progressBar.bringToFront();
                progressBar.setVisibility(View.VISIBLE);

                twoWayPosition=position;
                horizontalClicked=1;
                NewsCategoryLoader twoWayPositionObj = new NewsCategoryLoader();
                // Only setTwoWayPosition is used on this new loader. It rebuilds the strip adapter
                // with the tapped position and scrolls the strip there, and at position 0 it also
                // calls LoadNewsAtTheBeginning.
                twoWayPositionObj.setTwoWayPosition(position);

                // Category ids are the same in both language lists, so the URL is the same
                // whichever list the field holds; for example, id 7 turns .../{cat_id}/news into
                // .../7/news.
                String new_category_news_url = category_news_url.replaceAll("\\{cat_id\\}", engCategoryObjList.get(position).getId());

                Log.d("news portal", new_category_news_url);
                new LoadCategoryNews().execute(new_category_news_url);

                Log.e("request focus", "vayo");
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                progressBar.bringToFront();
                progressBar.setVisibility(View.VISIBLE);

                // The position indexes the list the current adapter was built from, because
                // LoadCategoryNews replaces the list and the adapter together; for example, id 42
                // turns .../news/{id} into .../news/42.
                String new_single_news_url = single_news.replaceAll("\\{id\\}", newsAppObjList.get(position).getId());
                 new LoadNewsDetails().execute(new_single_news_url);
            }

        });
        return rootView;
    }

    /**
     * Puts the three URL templates under the keys that onCreateView reads back.
     */
    public static NewsPortal newInstance(String categoryUrl, String category_news, String single_news) {

        NewsPortal newsPortal = new NewsPortal();

        Bundle basket = new Bundle();
        basket.putString("category_url", categoryUrl);
        basket.putString("category_news", category_news);
        basket.putString("single_news", single_news);

        newsPortal.setArguments(basket);

        return newsPortal;

    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    /**
     * Ends every category load, because the position field of each executed NewsCategoryLoader is
     * still 0. If the category list is empty, get(0) throws, and the catch in that loader prints
     * the exception.
     */
    private void LoadNewsAtTheBeginning() {
        if(flag==1) {
            // With flag 1, the strip is pointed at the Nepali categories and refreshed before the
            // first category's id is read.
            engCategoryObjList = nepCategoryObjList;
            twoWayCustomAdapter.notifyDataSetChanged();
        }
        twoWayPosition=0;
        String new_category_news_url = category_news_url.replaceAll("\\{cat_id\\}", engCategoryObjList.get(0).getId());
        Log.d("news portal", new_category_news_url);
        new LoadCategoryNews().execute(new_category_news_url);
    }

    /**
     * Downloads one category's articles and replaces the news list with a new adapter over them.
     */
    public class LoadCategoryNews extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... params) {


            DownloadUtil downloadUtil = new DownloadUtil(params [0], getActivity());
            return downloadUtil.downloadStringContent();

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Parsing happens only when DownloadUtil.checkdownloadStringContent accepts the
            // result; otherwise this method changes nothing.
            if (DownloadUtil.checkdownloadStringContent(getActivity(), s)) {
                try {
                    JSONObject jsonObj = new JSONObject(s);
                    JSONArray jsonArray = jsonObj.getJSONArray(TAG_DATA);
                    newsAppObjList = new ArrayList<>();
                    newsAppObjList_ne = new ArrayList<>();
                    // Every item must have id, title, title_ne, content, content_ne and img. A
                    // missing key throws, the catch below prints the exception, and no new adapter
                    // is set.
                    for (int i = 0; i < jsonArray.length(); i++) {

                        newsAppObj = new NewsAppObj();
                        newsAppObj_ne= new NewsAppObj();

                        JSONObject jsonObj1 = jsonArray.getJSONObject(i);

                        String id = jsonObj1.getString(TAG_ID);
                        String title = jsonObj1.getString(TAG_TITLE);
                        String title_ne = jsonObj1.getString("title_ne");
                        String content = jsonObj1.getString(TAG_CONTENT);
                        String content_ne = jsonObj1.getString("content_ne");
                        String img = jsonObj1.getString("img");

                        newsAppObj.setId(id);
                        newsAppObj.setTitle(title);
                        newsAppObj.setContent(content);
                        newsAppObj.setImg(img);

                        newsAppObjList.add(newsAppObj);

                            newsAppObj_ne.setId(id);
                        newsAppObj_ne.setTitle(title_ne);
                        newsAppObj_ne.setContent(content_ne);
                        newsAppObj_ne.setImg(img);


                        newsAppObjList_ne.add(newsAppObj_ne);

                    }

                    // The field is swapped before the adapter is built below, so the new adapter
                    // shows the Nepali titles. Before the first load there is no adapter yet.
                    if(flag==1)
                    {
                        newsAppObjList=newsAppObjList_ne;
                        if (listAdapter != null)
                            listAdapter.notifyDataSetChanged();
                    }
                    if (newsAppObjList.size() > 2) {
                        Log.d("news portal", "" + newsAppObjList.get(2).getTitle());
                    }
                    // A new adapter carrying horizontalClicked is built on every load, and the
                    // progress bar is hidden only on this success path.
                    listAdapter = new NewsPortalCustomList(getActivity(), newsAppObjList, horizontalClicked);

                    listView.setAdapter(listAdapter);
                    progressBar.setVisibility(View.GONE);

                } catch (Exception e) {

                    e.printStackTrace();

                }
            }
        }
    }

    /**
     * Downloads the category list, builds English and Nepali CategoryObj lists with matching ids,
     * and installs the strip adapter through setTwoWayPosition.
     */
    public class NewsCategoryLoader extends AsyncTask<String, Void, String> {

        /**
         * Hides the fragment field of the same name. For instances run with execute it stays 0,
         * because nothing sets it before onPostExecute.
         */
        int twoWayPosition;

        @Override
        protected String doInBackground(String... params) {
            DownloadUtil dUtil = new DownloadUtil(params[0], getActivity());
            return dUtil.downloadStringContent();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (DownloadUtil.checkdownloadStringContent(getActivity(), s)) {
                try {
                    JSONObject jsonObj = new JSONObject(s);
                    JSONArray jsonArray = jsonObj.getJSONArray("data");

                    // Each category needs id, name and name_ne; a missing key throws, the catch
                    // below prints it, and no strip adapter is built.
                    engCategoryObjList = new ArrayList<CategoryObj>();
                    nepCategoryObjList = new ArrayList<CategoryObj>();

                    for (int i = 0; i < jsonArray.length(); i++) {

                        engCategoryObj = new CategoryObj();
                        nepCategoryObj = new CategoryObj();

                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                        String id = jsonObject1.getString("id");
                        String name = jsonObject1.getString("name");
                        String name_ne = jsonObject1.getString("name_ne");

                        Log.d("NewsPortal", name);

                        engCategoryObj.setId(id);
                        engCategoryObj.setName(name);
                        nepCategoryObj.setId(id);
                        nepCategoryObj.setName(name_ne);

                        engCategoryObjList.add(engCategoryObj);
                        nepCategoryObjList.add(nepCategoryObj);

                    }
                    // The field is reassigned, so later lookups by position use the Nepali
                    // objects. Strip taps and LoadNewsAtTheBeginning both rely on this. Before the
                    // first load there is no strip adapter yet.
                    if(flag == 1)
                    {
                        engCategoryObjList = nepCategoryObjList;
                        if (twoWayCustomAdapter != null)
                            twoWayCustomAdapter.notifyDataSetChanged();

                    }

                    Log.d("two way", "" + twoWayPosition);
                    // The value is 0 here, so the strip is set to position 0 and the first
                    // category's news load follows.
                    setTwoWayPosition(twoWayPosition);

                } catch (Exception e) {

                    e.printStackTrace();

                }
            }

        }

        /**
         * Builds a new strip adapter over the current category list with the given position and
         * scrolls the strip to it; position 0 also starts the news load for the first category.
         */
        public void setTwoWayPosition(int twoWayPosition) {
            this.twoWayPosition = twoWayPosition;
            twoWayCustomAdapter = new TwoWayCustomAdapter(getActivity(), engCategoryObjList, this.twoWayPosition);
            twoWayView.setAdapter(twoWayCustomAdapter);
            twoWayView.setSelection(twoWayPosition);
            if(twoWayPosition==0)
            LoadNewsAtTheBeginning();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides any spinner still showing when the fragment pauses, for example when
        // NewsDetailActivity opens over it.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Downloads one article and opens NewsDetailActivity with its title, body and image, in the
     * language that flag selects.
     */
    public class LoadNewsDetails extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... params) {

            DownloadUtil dUtil = new DownloadUtil(params[0], getActivity());
            return dUtil.downloadStringContent();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (DownloadUtil.checkdownloadStringContent(getActivity(), result)) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // In this response data is a single object, unlike the array in the category
                    // and news list responses.
                    JSONObject jsonObj1 = jsonObj.getJSONObject(TAG_DATA);
                    String id = jsonObj1.getString(TAG_ID);
                    String title = jsonObj1.getString(TAG_TITLE);
                    String title_ne= jsonObj1.getString("title_ne");
                    String content = jsonObj1.getString(TAG_CONTENT);
                    String content_ne= jsonObj1.getString("content_ne");
                    // Strip HTML tags
                    content = content.replaceAll("\\<.*?\\>", "");
                    // The lazy .*? stops at the first >, so <p>Hi <b>there</b></p> becomes Hi
                    // there. Dot does not match a newline, so a tag split across lines is kept.
                    content_ne= content_ne.replaceAll("\\<.*?\\>", "");
                    String img = jsonObj1.getString("img");

                    // flag is read when the article arrives, so a language toggle during the
                    // download decides which text is shown; the image URL is the same in both
                    // languages.
                    if(flag == 1)
                    {
                        Intent i = new Intent(getActivity(), NewsDetailActivity.class);
                        Bundle basket = new Bundle();
                        basket.putString(TAG_TITLE, title_ne);
                        basket.putString(TAG_CONTENT, content_ne);
                        basket.putString(TAG_IMG_URL, img);
                        i.putExtras(basket);
                        startActivity(i);
                    }
                    else {
                        Intent i = new Intent(getActivity(), NewsDetailActivity.class);
                        Bundle basket = new Bundle();
                        basket.putString(TAG_TITLE, title);
                        basket.putString(TAG_CONTENT, content);
                        basket.putString(TAG_IMG_URL, img);
                        i.putExtras(basket);
                        startActivity(i);
                    }

                } catch (Exception e) {

                    e.printStackTrace();

                }
            }

        }
    }


}
