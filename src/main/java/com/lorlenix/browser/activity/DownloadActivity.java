/*
 * Lists DownloadMgr's tasks with live progress and per-row controls. mList is seeded in onCreate
 * from getAllList, reversed, and then kept current by the registered IDownloadObserver. Status and
 * progress changes replace a task by download id or insert it at the top, and deletions remove it.
 * Every change ends in refresh, which swaps the empty view and the list and then redraws. Row
 * buttons call pauseTask, startTask or deleteTask and never edit mList themselves; the rows change
 * only when the manager reports back through the observer.
 */
package com.lorlenix.browser.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorlenix.browser.R;
import com.lorlenix.browser.extended.dialog.LYDialogListener;
import com.lorlenix.browser.extended.download.DownloadActivityUtil;
import com.lorlenix.browser.utils.DialogUtil;
import com.lorlenix.browser.utils.DownloadUtils;
import com.lorlenix.browser.utils.FileIconUtils;
import com.lorlenix.browser.utils.FileOpenUtils;
import com.lorlenix.browser.utils.Tools;
import com.lorlenix.download.core.DownloadInfo;
import com.lorlenix.download.manager.DownloadMgr;
import com.lorlenix.download.manager.IDownloadObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The downloads, newest first, with progress: pause a running one, resume a paused or failed one,
 * open a finished file, delete any (with its file). Follows DownloadMgr's changes while shown.
 */
public class DownloadActivity extends Activity {
    /**
     * Display order, with index 0 at the top. The adapter and the item click listener index into
     * it directly.
     */
    private final List<DownloadInfo> mList = new ArrayList<>();
    private ListView mListView;
    private View mEmptyView;
    private DownloadAdapter mAdapter;

    private final IDownloadObserver mObserver = new IDownloadObserver() {
        @Override
        public void onStatusChange(List<DownloadInfo> changedInfos) {
            update(changedInfos);
        }

        @Override
        public void onProgressChange(List<DownloadInfo> changedInfos) {
            update(changedInfos);
        }

        @Override
        public void onDelete(List<DownloadInfo> deletedInfos) {
            // Deletions are matched by download id. An id that is not shown is skipped.
            for (DownloadInfo info : deletedInfos) {
                int index = indexOf(info.getDownId());
                if (index >= 0) {
                    mList.remove(index);
                }
            }
            refresh();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        mListView = (ListView) findViewById(R.id.download_list);
        mEmptyView = findViewById(R.id.download_list_empty);
        mAdapter = new DownloadAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DownloadInfo info = mList.get(position);
                // A row tap opens only finished files. Other states are handled by the row's
                // action button.
                if (info.getStatus() == DownloadInfo.STATUS_SUCCESS) {
                    openFile(info);
                }
            }
        });
        DownloadMgr.getInstance().registerObserver(mObserver);
        mList.addAll(DownloadMgr.getInstance().getAllList());
        // Example: getAllList returning A, B, C is shown as C, B, A.
        Collections.reverse(mList);
        // Also sets the empty view for the initial list.
        refresh();
    }

    @Override
    protected void onDestroy() {
        DownloadMgr.getInstance().unregisterObserver(mObserver);
        super.onDestroy();
    }

    /**
     * Linear scan by download id that returns -1 when the id is absent. Callers use that result to
     * choose between replacing and inserting.
     */
    private int indexOf(int downId) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getDownId() == downId) {
                return i;
            }
        }
        return -1;
    }

    private void update(List<DownloadInfo> infos) {
        for (DownloadInfo info : infos) {
            int index = indexOf(info.getDownId());
            if (index >= 0) {
                // Replaced with the reported object, so the row shows the latest status and byte
                // counts.
                mList.set(index, info);
            } else {
                // An unseen id is a new task. It goes to the top to keep the newest first.
                mList.add(0, info);
            }
        }
        refresh();
    }

    private void refresh() {
        // Exactly one of the empty view and the list is visible.
        mEmptyView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
        mListView.setVisibility(mList.isEmpty() ? View.GONE : View.VISIBLE);
        mAdapter.notifyDataSetChanged();
    }

    private void openFile(DownloadInfo info) {
        // A null intent from FileOpenUtils is reported as a missing file.
        Intent intent = FileOpenUtils.openFile(info.getLocalPath());
        if (intent != null) {
            startActivity(intent);
        } else {
            Tools.showShortToast(this, R.string.toast_file_not_exists);
        }
    }

    /** Pause, resume or open, by status. */
    private void onAction(DownloadInfo info) {
        switch (info.getStatus()) {
            case DownloadInfo.STATUS_PENDING:
            case DownloadInfo.STATUS_RUNNING:
                // Pending tasks are paused as well, with the user given as the reason. The button
                // label changes once the observer reports the new status.
                DownloadMgr.getInstance().pauseTask(info.getDownId(), DownloadMgr.REASON_PAUSED_BY_USER);
                break;
            case DownloadInfo.STATUS_PAUSED:
            case DownloadInfo.STATUS_FAILED:
                // Failed tasks restart through the same call as paused ones.
                DownloadMgr.getInstance().startTask(info.getDownId());
                break;
            case DownloadInfo.STATUS_SUCCESS:
                openFile(info);
                break;
            default:
                break;
        }
    }

    private void onDeleteClick(final DownloadInfo info) {
        // Nothing is deleted until the dialog's confirm click. The row leaves mList only when the
        // manager's onDelete arrives.
        DialogUtil.showDeleteDownloadDialog(this, info.getTitle(), new LYDialogListener() {
            @Override
            public void onClick(View view) {
                DownloadMgr.getInstance().deleteTask(info.getDownId(), true);
            }
        });
    }

    /**
     * Mirrors onAction: pending and running show pause, success shows open, and every other status
     * shows resume.
     */
    private static int actionText(int status) {
        switch (status) {
            case DownloadInfo.STATUS_PENDING:
            case DownloadInfo.STATUS_RUNNING:
                return R.string.download_action_pause;
            case DownloadInfo.STATUS_SUCCESS:
                return R.string.download_action_open;
            default:
                return R.string.download_action_resume;
        }
    }

    private class DownloadAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public DownloadInfo getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mList.get(position).getDownId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are rebound in full, including both click listeners, so each button
            // acts on this row's info.
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.download_list_item, parent, false);
            final DownloadInfo info = getItem(position);
            DownloadActivityUtil util = DownloadActivityUtil.getInstance();
            Resources res = getResources();

            ((ImageView) view.findViewById(R.id.download_item_icon))
                    .setImageResource(FileIconUtils.getFileIcon(info.getLocalPath()));
            ((TextView) view.findViewById(R.id.download_item_title)).setText(info.getTitle());

            ProgressBar progress = (ProgressBar) view.findViewById(R.id.download_item_progress);
            // Finished downloads hide the progress bar.
            boolean done = info.getStatus() == DownloadInfo.STATUS_SUCCESS;
            progress.setVisibility(done ? View.GONE : View.VISIBLE);
            // With a valid total, the bar counts bytes; for example, total 2048 and progress 512
            // fill a quarter of it. An invalid total sets max 1 and progress 0, which shows an
            // empty bar.
            if (!util.isTotalInvalid(info)) {
                progress.setMax(info.getTotal());
                progress.setProgress(info.getProgress());
            } else {
                progress.setMax(1);
                progress.setProgress(0);
            }

            String size;
            // Finished rows show only the formatted progress. The others show progress against the
            // total, or against an unknown-total text.
            if (done) {
                size = DownloadUtils.formatSize(info.getProgress());
            } else {
                String total = util.isTotalInvalid(info) ? res.getString(R.string.download_unknown_total_size)
                        : DownloadUtils.formatSize(info.getTotal());
                // download_progress takes two arguments: the formatted downloaded size, then the
                // total text.
                size = res.getString(R.string.download_progress, DownloadUtils.formatSize(info.getProgress()), total);
            }
            ((TextView) view.findViewById(R.id.download_item_size)).setText(size);
            ((TextView) view.findViewById(R.id.download_item_state)).setText(
                    done ? res.getString(R.string.download_notifi_successful) : util.getSpeedText(info));

            // The label comes from actionText and the click from onAction; both branch on the same
            // status.
            Button action = (Button) view.findViewById(R.id.download_item_action);
            action.setText(actionText(info.getStatus()));
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAction(info);
                }
            });
            view.findViewById(R.id.download_item_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDeleteClick(info);
                }
            });
            return view;
        }
    }
}
