/*
 * Builds the user's finished answer records once, at construction. It reads every stored note and
 * keeps the complete ones whose user field equals the current user's mobile number, then hands
 * that list to NotesListAdapter for display.
 */
package com.sytatec.questionbank.adapter;

import android.content.Context;

import com.sytatec.questionbank.database.dao.AnswerNotesManager;
import com.sytatec.questionbank.model.AnswerNotes;
import com.xinqidian.adcommon.login.UserModel;
import com.xinqidian.adcommon.login.UserUtil;
import com.xinqidian.adcommon.util.AppStateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's works: the finished records of the signed-in user (or of the signed-out user "").
 */
public class MineWorkAdapter extends NotesListAdapter {

    public MineWorkAdapter(Context context) {
        super(context, loadWorks(context));
    }

    private static List<AnswerNotes> loadWorks(Context context) {
        // A one-element array, so the anonymous callback can overwrite the user that the filter
        // compares against; it stays "" when nobody is logged in.
        final String[] user = {""};
        if (AppStateUtil.isLoggedIn()) {
            UserUtil.getUserInfoCallBack(new UserUtil.UserinfoCallBack() {
                @Override
                public void getUserInfo(UserModel.DataBean dataBean) {
                    user[0] = dataBean.getMobile();
                }
            });
        }
        List<AnswerNotes> works = new ArrayList<>();
        for (AnswerNotes note : new AnswerNotesManager(context).getAllNotes()) {
            if (note.getIsComplete() && user[0].equals(note.getUser())) {
                works.add(note);
            }
        }
        return works;
    }
}
