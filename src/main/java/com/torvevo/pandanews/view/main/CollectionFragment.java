/*
 * Shows the saved news collection as a list backed by ContentService, reloading it from storage
 * each time the fragment starts. onCreateView builds the list view, onActivityCreated then
 * attaches the service and adapter, and onStart launches a ContentTask that queries all entries
 * off the UI thread and swaps them into the adapter. Tapping a row opens its detail screen. A
 * long-press context menu deletes one entry or all entries from both storage and the adapter, so
 * the list updates without a reload.
 */
package com.torvevo.pandanews.view.main;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torvevo.pandanews.R;
import com.torvevo.pandanews.bean.Content;
import com.torvevo.pandanews.database.ContentService;
import com.torvevo.pandanews.handler.DetailHandler;
import com.torvevo.pandanews.util.MyAsyncTask;
import com.torvevo.pandanews.util.TaskResult;
import com.torvevo.pandanews.view.base.BaseFragment;
import com.torvevo.pandanews.view.news.adapter.NewsListAdapter;
import com.torvevo.pandanews.widget.CustomListView;

import java.util.List;

public class CollectionFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Filled by ContentTask on its background thread and read back in onPostExecute; the query
     * result travels through this field, not through the task's return value.
     */
    private List<Content> contentList;
    /**
     * The task started by the latest onStart, kept so the next onStart can cancel it before
     * starting another.
     */
    private ContentTask contentTask;
    private ContentService contentService;
    private NewsListAdapter newsListAdapter;
    private CustomListView listView;
    private final static MyAsyncTask ContentTask = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_mycollection_list, null);
        listView = (CustomListView) v.findViewById(R.id.favorite_list_view);
        // Registering here is what makes a long-press on the list call onCreateContextMenu.
        registerForContextMenu(listView);
        listView.setOnItemClickListener(this);
        setEmptyView(listView, "暂无新闻收藏");
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // onStart runs after onActivityCreated in the fragment lifecycle, so the service and
        // adapter exist before ContentTask uses them.
        contentService = new ContentService(getActivity());
        newsListAdapter = new NewsListAdapter(getActivity());
        // listView must already be set, which holds because onCreateView runs before this method.
        listView.setAdapter(newsListAdapter);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        if (contentTask != null) {
            // cancel(false) does not interrupt a running query; it only marks the old task so its
            // result is not applied to the adapter.
            contentTask.cancel(false);
        }
        // An AsyncTask instance can be executed only once, so each start needs a new one.
        contentTask = new ContentTask();
        contentTask.execute();
        super.onStart();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition resolves the tapped position through the list's adapter, so the cast
        // relies on it holding Content items.
        Content content = (Content) parent.getItemAtPosition(position);
        DetailHandler.openDetailActivity(content, getActivity());
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle("操作我的收藏");
        // Ids 1 and 2 are handled in onContextItemSelected; id 3 has no case there and only closes
        // the menu.
        menu.add(0, 1, 0, "删除此项");
        menu.add(0, 2, 0, "删除全部");
        menu.add(0, 3, 0, "返回");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case 1:
                    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                    if (newsListAdapter != null && newsListAdapter.getContentList() != null) {
                        // info.id is the pressed row's id from the adapter, used here as a list
                        // index; for example an id of 2 picks the third entry, so the right item
                        // is removed only when row ids equal positions.
                        Content content = newsListAdapter.getContentList().get((int)info.id);
                        // Storage is updated first and then the adapter entry, so the list shows
                        // the change at once without waiting for the next onStart reload.
                        contentService.deleteByContentID(content.getId());
                        newsListAdapter.remove(content);
                        newsListAdapter.notifyDataSetChanged();
                    }
                    // The toast sits inside the try, so an exception above skips it, while a null
                    // adapter still shows it.
                    showToast("删除成功");
                    break;
                case 2:
                    if (newsListAdapter != null) {
                        // Clears every stored entry, not only the ones currently shown.
                        contentService.deleteAll();
                        newsListAdapter.removeAllItem();
                        newsListAdapter.notifyDataSetChanged();
                    }
                    showToast("全部删除成功");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every case ends by returning the superclass result rather than reporting the item as
        // handled here.
        return super.onContextItemSelected(item);
    }

    class ContentTask extends AsyncTask<Void, Void, TaskResult> {

        @Override
        protected TaskResult doInBackground(Void... params) {
            TaskResult result = TaskResult.OK;
            try {
                // A task cancelled before it runs skips the query but still reports OK, leaving
                // contentList with its earlier value.
                if (isCancelled()) {
                    result = TaskResult.OK;
                } else {
                    contentList = contentService.queryAll();
                    result = TaskResult.OK;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from the query becomes FAILED, which onPostExecute ignores, so the
                // list keeps its previous rows.
                result = TaskResult.FAILED;
            }
            return result;
        }

        @Override
        protected void onPostExecute(TaskResult result) {
            super.onPostExecute(result);
            if (!isCancelled()) {
                switch (result) {
                    case OK:
                        // Clearing first makes the reload replace the rows rather than append to
                        // them; a null or empty result leaves the adapter empty.
                        newsListAdapter.removeAllItem();
                        if(contentList != null && contentList.size() > 0)
                            newsListAdapter.addContentList(contentList);

                        newsListAdapter.notifyDataSetChanged();
                        break;
                    case FAILED:
                        break;
                }
            }
        }
    }
}
