package com.evdavan.aio.record;

import android.util.Log;

import app.volume.db.VolumeSampleDbHelper;
import base.dialog.action.ActionDialog;
import event.bus.core.EventDispatcher;

import app.analytics.FirebaseUtil;
import app.ui.base.activity.RecyclerFragment;

class DeleteDialogCallback extends ActionDialog.Callback {
    final RecordFragment.DeleteMenu outerFragment;
    final RecordFragment.SectionModel item;

    DeleteDialogCallback(RecordFragment.DeleteMenu fragment, RecordFragment.SectionModel item) {
        this.outerFragment = fragment;
        this.item = item;
    }

    @Override
    public void onNegative(ActionDialog dialog) {
        super.onNegative(dialog);
        FirebaseUtil.logEvent(outerFragment.fragment.i(), "Records_Delete_btnNo");
    }

    @Override
    public void onPositive(ActionDialog dialog) {
        // Any throwable, such as a stale position, is printed. Later steps, including the database
        // deletes, are then skipped.
        try {
            // The row is removed from the list before the database rows, so a failed UI removal
            // leaves the stored data intact.
            outerFragment.fragment.recordAdapter.getItems().remove(outerFragment.position);
            outerFragment.fragment.proxyAdapter.notifyItemRemoved(outerFragment.position);
            outerFragment.fragment.proxyAdapter.notifyDataSetChanged();

            VolumeSampleDbHelper.getInstance(outerFragment.fragment.i()).deleteSection(item.sectionStartId, item.sectionEndId);
            VolumeSampleDbHelper.getInstance(outerFragment.fragment.i()).deleteSample(item.startSampleId, item.endSampleId);

            // Only SectionModel items count, so ad rows alone still mean the list is empty.
            int itemCount = 0;
            for (int i = 0; i < outerFragment.fragment.recordAdapter.getItems().size(); i++) {
                RecyclerFragment.FragmentItem model = outerFragment.fragment.recordAdapter.getItems().get(i);
                if (model instanceof RecordFragment.SectionModel) {
                    itemCount++;
                }
            }

            // no records left: show the placeholder data
            if (itemCount == 0) {
                // isEmpty is static, so the flag is shared by every RecordFragment instance.
                RecordFragment.isEmpty = true;

                outerFragment.fragment.loadFakeData();

                EventDispatcher.getInstance().post(new RecordFragment.ScrollState(RecordFragment.isEmpty));
            }

            FirebaseUtil.logEvent(outerFragment.fragment.i(), "Records_Delete_btnYes");

            Log.i("RecordFragment", "db::onClick, onItemClick, position = " + outerFragment.position
                    + ", sectionStartId, sectionEndId = " + item.sectionStartId + ", " + item.sectionEndId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
