/*
 * Lists the viewing history held by HistoryService and refreshes it from storage whenever the
 * fragment starts. The view is built in onCreateView, and the service and HistoryListAdapter are
 * attached in onActivityCreated. onStart then runs a ContentTask that reads all records on a
 * background thread and replaces the adapter contents on the UI thread. A tap opens the detail
 * screen for that entry, while the long-press menu removes one record or all records from storage
 * and from the adapter together.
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
import com.torvevo.pandanews.database.HistoryService;
import com.torvevo.pandanews.handler.DetailHandler;
import com.torvevo.pandanews.util.MyAsyncTask;
import com.torvevo.pandanews.util.TaskResult;
import com.torvevo.pandanews.view.base.BaseFragment;
import com.torvevo.pandanews.view.news.adapter.HistoryListAdapter;
import com.torvevo.pandanews.widget.CustomListView;

import java.util.List;

public class HistoryFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Written by ContentTask in doInBackground and consumed in onPostExecute; the query result
     * passes through this field, not through the task result.
     */
    private List<Content> contentList;
    /**
     * The most recent task from onStart, held so a later onStart can cancel it first.
     */
    private ContentTask contentTask;
    private HistoryService historyService;
    private HistoryListAdapter hisListAdapter;
    private CustomListView listView;
    private final static MyAsyncTask ContentTask = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_myhistory_list, null);
        listView = (CustomListView) v.findViewById(R.id.favorite_list_view);
        // Without this registration a long-press on the list would not build the menu in
        // onCreateContextMenu.
        registerForContextMenu(listView);
        listView.setOnItemClickListener(this);
        setEmptyView(listView, "暂无观看历史");
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // onStart follows onActivityCreated in the lifecycle, so historyService and hisListAdapter
        // are ready before ContentTask needs them; listView itself was set in onCreateView.
        historyService = new HistoryService(getActivity());
        hisListAdapter = new HistoryListAdapter(getActivity());
        listView.setAdapter(hisListAdapter);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        if (contentTask != null) {
            // cancel(false) lets a running query finish but marks the task, so its result is not
            // applied to the adapter.
            contentTask.cancel(false);
        }
        // An AsyncTask can execute only once, hence a fresh instance on every start.
        contentTask = new ContentTask();
        contentTask.execute();
        super.onStart();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Content content = (Content) parent.getItemAtPosition(position);
        DetailHandler.openDetailActivity(content, getActivity());
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle("删除观看历史");
        // Ids 1 and 2 are acted on in onContextItemSelected; 3 has no case and simply dismisses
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
                    if (hisListAdapter != null && hisListAdapter.getContentList() != null) {
                        // The pressed row's id from the menu info is used directly as a list
                        // index, e.g. id 0 selects the first record, so it deletes the right one
                        // only when row ids equal positions.
                        Content content = hisListAdapter.getContentList().get((int)info.id);
                        // Storage and adapter are both updated here, keeping them in step until
                        // the next reload.
                        historyService.deleteByContentID(content.getId());
                        hisListAdapter.remove(content);
                        hisListAdapter.notifyDataSetChanged();
                    }
                    // Inside the try, so an exception above skips this toast; a null adapter does
                    // not.
                    showToast("删除成功");
                    break;
                case 2:
                    if (hisListAdapter != null) {
                        // Removes all history records in storage, whatever the list currently
                        // shows.
                        historyService.deleteAll();
                        hisListAdapter.removeAllItem();
                        hisListAdapter.notifyDataSetChanged();
                    }
                    showToast("全部删除成功");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every branch ends by returning the superclass result.
        return super.onContextItemSelected(item);
    }

    class ContentTask extends AsyncTask<Void, Void, TaskResult> {

        @Override
        protected TaskResult doInBackground(Void... params) {
            TaskResult result = TaskResult.OK;
            try {
                // If cancelled before running, the query is skipped yet OK is returned, and
                // contentList keeps its earlier value.
                if (isCancelled()) {
                    result = TaskResult.OK;
                } else {
                    contentList = historyService.queryAll();
                    result = TaskResult.OK;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // FAILED is ignored in onPostExecute, so a failed query leaves the current rows
                // shown.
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
                        // The adapter is cleared before adding so the reload replaces rows instead
                        // of duplicating them; a null or empty result leaves it empty.
                        hisListAdapter.removeAllItem();
                        if(contentList != null && contentList.size() > 0)
                            hisListAdapter.addContentList(contentList);

                        hisListAdapter.notifyDataSetChanged();
                        break;
                    case FAILED:
                        break;
                }
            }
        }
    }
}
