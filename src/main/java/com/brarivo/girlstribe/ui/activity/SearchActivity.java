/*
 * Search screen where typing keywords and pressing the keyboard's search action shows a result
 * fragment for the trimmed, non-empty keyword in the container below. A text watcher shows the
 * clear button only while the field has text. The clear button empties the field, and cancel
 * closes the screen. The field, the clear button and the cancel label are looked up once in
 * bindView and shared by all the listeners.
 */
package com.brarivo.girlstribe.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorbedor.baselibrary.base.BaseActivity;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.ui.fragment.SearchResultFragment;
import com.brarivo.girlstribe.utils.SoftKeyboardUtil;
import com.brarivo.girlstribe.utils.StatusBarUtils;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts the screen with no extras, so it opens empty and builds its state only from user
     * input.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    private ImageButton ibDelete;
    private EditText etSearch;
    private TextView tvCancel;

    /**
     * Runs before the content layout is inflated so the status bar styling is in place from the
     * first frame.
     */
    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        StatusBarUtils statusBarUtils = StatusBarUtils.with(this);
        statusBarUtils.init();
        statusBarUtils.setStatusTextColor(true, this);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_search;
    }

    @Override
    public void bindView(Bundle saveInstanceState) {
        ibDelete = (ImageButton) findViewById(R.id.ibDelete);
        etSearch = (EditText) findViewById(R.id.etSearch);
        tvCancel = (TextView) findViewById(R.id.tvCancel);

        ibDelete.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        ibDelete.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        // Only the search action starts a search, but the listener returns true for every action,
        // so the editor treats all of them as handled. Trimming means "  cat " searches for "cat",
        // and an all-space entry becomes empty and is ignored by doSearch.
        etSearch.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    String keyWords = etSearch.getText().toString().trim();
                    doSearch(keyWords);
                    break;
                default:
                    break;
            }
            return true;
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Reads the field instead of the editable argument; both hold the same text here.
            // Typing "a" shows the delete button, and erasing back to empty hides it again.
            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(etSearch.getText().toString())){
                    ibDelete.setVisibility(View.VISIBLE);
                }else {
                    ibDelete.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * An empty keyword does nothing, so any earlier result fragment stays on screen.
     */
    private void doSearch(String keyWord) {
        if (!TextUtils.isEmpty(keyWord)){
            // Writes the trimmed keyword back into the field and puts the cursor at its end. For
            // example, a 3-character keyword puts the cursor at index 3. The watcher keeps the
            // delete button visible.
            etSearch.setText(keyWord);
            etSearch.setSelection(keyWord.length());
            etSearch.clearFocus();
            SoftKeyboardUtil.hideSoftKeyboard(etSearch);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // Each search builds a new fragment that replaces whatever is in flContainer, so a
            // second search discards the first result. The keyword is passed under the argument
            // key "searchword".
            Fragment fragment =  new SearchResultFragment();
            Bundle bundle = new Bundle();
            bundle.putString("searchword",keyWord);
            fragment.setArguments(bundle);
            transaction.replace(R.id.flContainer, fragment);
            // commitAllowingStateLoss lets the replace go through even after the activity state
            // has been saved; the change may then be lost if the activity is later restored.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibDelete:
                // Setting empty text already fires afterTextChanged, which hides the button; the
                // explicit hide leaves the same result.
                etSearch.setText("");
                ibDelete.setVisibility(View.GONE);
                break;
            case R.id.tvCancel:
                finish();
                break;
            default:
                break;
        }
    }
}
