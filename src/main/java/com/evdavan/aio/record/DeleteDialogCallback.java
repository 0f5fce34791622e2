/*
 * Handles the two buttons of the delete-confirmation dialog for one record row. No only logs an
 * analytics event. Yes removes the row at the DeleteMenu's position from the proxy adapter and
 * deletes the record's section and sample id ranges from the volume database. When no SectionModel
 * is left in the record adapter, it also marks RecordFragment as empty, loads placeholder data and
 * posts the new scroll state on the EventBus.
 */
package com.evdavan.aio.record;

import android.util.Log;

import app.volume.db.VolumeSampleDbHelper;
import app.ui.dialog.AppDialog;
import org.greenrobot.eventbus.EventBus;

import app.analytics.FirebaseUtil;
import app.ui.base.activity.RecyclerFragment;

class DeleteDialogCallback extends AppDialog.Callback {
    /**
     * Supplies both the RecordFragment being edited and the position of the row the dialog was
     * opened for.
     */
    final RecordFragment.DeleteMenu outerFragment;
    final RecordFragment.SectionModel item;

    DeleteDialogCallback(RecordFragment.DeleteMenu fragment, RecordFragment.SectionModel item) {
        this.outerFragment = fragment;
        this.item = item;
    }

    @Override
    public void onNegative(AppDialog dialog) {
        super.onNegative(dialog);
        FirebaseUtil.logEvent(outerFragment.fragment.getContext(), "Records_Delete_btnNo");
    }

    @Override
    public void onPositive(AppDialog dialog) {
        try {
            outerFragment.fragment.proxyAdapter.removeItemAt(outerFragment.position);
            outerFragment.fragment.proxyAdapter.notifyItemRemoved(outerFragment.position);
            // notifyItemRemoved reports the single removal; notifyDataSetChanged then rebinds
            // every row, because each row below the removed one has moved up one position.
            outerFragment.fragment.proxyAdapter.notifyDataSetChanged();

            VolumeSampleDbHelper.getInstance(outerFragment.fragment.getContext()).deleteSection(item.sectionStartId, item.sectionEndId);
            // Both id ranges come from the same SectionModel, so the record's section rows and its
            // volume samples are deleted together.
            VolumeSampleDbHelper.getInstance(outerFragment.fragment.getContext()).deleteSample(item.startSampleId, item.endSampleId);

            int itemCount = 0;
            for (int i = 0; i < outerFragment.fragment.recordAdapter.getItems().size(); i++) {
                RecyclerFragment.FragmentItem model = (RecyclerFragment.FragmentItem) outerFragment.fragment.recordAdapter.getItems().get(i);
                // Only record rows are counted, so ad rows cannot stop the list from being treated
                // as empty; a list holding just one AdItem counts 0.
                if (model instanceof RecordFragment.SectionModel) {
                    itemCount++;
                }
            }

            // no records left: show the placeholder data
            if (itemCount == 0) {
                RecordFragment.isEmpty = true;

                outerFragment.fragment.loadFakeData();

                EventBus.getDefault().post(new RecordFragment.ScrollState(RecordFragment.isEmpty));
            }

            FirebaseUtil.logEvent(outerFragment.fragment.getContext(), "Records_Delete_btnYes");

            Log.i("RecordFragment", "db::onClick, onItemClick, position = " + outerFragment.position
                    + ", sectionStartId, sectionEndId = " + item.sectionStartId + ", " + item.sectionEndId);
        } catch (Throwable e) {
            // A failure in any UI or database step is only printed, and every later step,
            // including the Yes analytics event, is skipped.
            e.printStackTrace();
        }
    }

}
