/*
 * Lets the user build the company's list of work area names and save it. On create, the screen
 * shows the list from locally cached JSON. Only when that yields nothing and the network is up
 * does it read the company's workArea node, and it caches what it gets. The add icon appends a
 * trimmed, case-insensitively unique name to the adapter only. Nothing is stored until the submit
 * menu item writes the whole adapter list as one JSON string and, on success, caches it. The
 * loaded flag links the two steps: submit first merges in the stored list whenever that list was
 * never read.
 */
package in.belralia.dailygeofencebasedattendance.timesheets;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;
import in.belralia.dailygeofencebasedattendance.model.WorkAreaModel;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;
import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AddWorkAreaActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Owns the list being edited. Its getWorkAreas() list is exactly what submit serializes, so
     * any entry added to it, whether from the cache, the database or the input, is written.
     */
    private WorkAreaAdapter adapter;
    private EditText nameInput;
    /** Whether the stored list has reached the adapter, from the cache or the database. */
    private boolean loaded;

    /**
     * Builds the list view with an empty adapter, then fills it from the cache or, failing that,
     * from the database. It must run after setContentView, because every view here is looked up by
     * id.
     */
    private void loadWorkAreas() {
        RecyclerView rv =findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(rv.getContext(),
                DividerItemDecoration.VERTICAL);
        rv.addItemDecoration(dividerItemDecoration);


        adapter=new WorkAreaAdapter(this,new ArrayList<>());
        rv.setAdapter(adapter);

        nameInput=findViewById(R.id.et_bank_name);
        ImageView addIcon=findViewById(R.id.iv_add_bank);
        addIcon.setOnClickListener(this);

        // An empty or whitespace-only cache counts as absent. A cache that fails to parse is
        // logged and leaves the list empty, so the database read below still runs.
        String result= PrefsHelper.getStringPref("KEY_WORK_AREA_LIST","");
        if(!result.trim().isEmpty())
        {
            ArrayList<WorkAreaModel> list = new ArrayList<>();

            try {
                Type type = new TypeToken<List<WorkAreaModel>>() {}.getType();
                list = new Gson().fromJson(result, type);
            } catch (Exception e) {
                e.printStackTrace();
            }

            adapter.addItems(list);
        }

        // True only if the cache supplied at least one area. An empty result keeps it false, so
        // submit will merge the stored list before overwriting it.
        loaded = adapter.getWorkAreas().size() > 0;
        if(adapter.getWorkAreas()==null || adapter.getWorkAreas().size()==0)
        {
            // Offline with no cache, no read is attempted and loaded stays false; submit deals
            // with that later.
            if(AppUtils.isNetworkAvailable((Context) this)) {
                //Get saved work areas
                AttendanceApplication.companySettingsReference.e(PrefsHelper.getStringPref("KEY_COMPANY_CODE",""))
                        .e("workArea").a(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Set before the checks. A reply with no usable value still counts as
                        // read, so submit will not merge again, and an empty store is simply
                        // overwritten.
                        loaded = true;
                        if (dataSnapshot.a()) {
                            if (dataSnapshot.f() != null) {
                                ArrayList<WorkAreaModel> list = new ArrayList<>();
                                String result = dataSnapshot.f().toString();

                                try {
                                    Type type = new TypeToken<List<WorkAreaModel>>() {}.getType();
                                    list = new Gson().fromJson(result, type);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                adapter.addItems(list);


                                // An empty or unparsed result is cached as an empty string, which
                                // the blank check above treats as no cache on the next open.
                                PrefsHelper.putStringPref("KEY_WORK_AREA_LIST", list != null && list.size() > 0 ? new Gson().toJson(list) : "");
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // The list stays unread, so submit reads it again before writing.
                        Toast.makeText(AddWorkAreaActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    private void setupToolbar() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Add Work Area");
        toolbar.setContentInsetStartWithNavigation(getResources().getInteger(R.integer.dimen_spacing_between_toolbar_icon_and_title));
        toolbar.setTitleTextColor(ContextCompat.getColor(this,android.R.color.white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's up arrow behaves like the back key, leaving without saving any
                // unsubmitted additions.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            // Adding only changes the on-screen list; nothing is saved until submit.
            case R.id.iv_add_bank:

                String name=nameInput.getText().toString().trim();

                // The input is trimmed first, so a name made only of spaces gets the same prompt
                // as an empty one.
                if(!name.isEmpty())
                {
                    WorkAreaModel model = new WorkAreaModel();
                    model.setName(name);

                    if(adapter.getWorkAreas()!=null && adapter.getWorkAreas().size()>0)
                    {
                        boolean isExisting=false;
                        // Duplicates are matched ignoring case. With "North Gate" listed, "north
                        // gate" is refused and the input is kept for editing.
                        for(int i = 0, len = adapter.getWorkAreas().size(); i< len; i++)
                        {
                            if(((WorkAreaModel) adapter.getWorkAreas().get(i)).getName().equalsIgnoreCase(name))
                            {
                                isExisting=true;
                                break;
                            }
                        }

                        if(!isExisting)
                        {
                            adapter.addItem(model);
                            nameInput.getText().clear();
                        }
                        else
                        {
                            Toast.makeText(this,"Work area is already exist.",Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        // With an empty list there is nothing to compare against, so the name is
                        // added directly.
                        adapter.addItem(model);
                        nameInput.getText().clear();
                    }

                }
                else
                {
                    Toast.makeText(this,"Enter work area.",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_work_area);
        setupToolbar();
        loadWorkAreas();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_submit, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Submitting writes the adapter's whole list in place of the stored one, so the stored
        // list must be merged in first if it was never read.
        if (item.getItemId() == R.id.item_submit) {
            if(AppUtils.isNetworkAvailable((Context) this)) {
                if (!loaded) {
                    // The stored list was never read (the screen opened offline with no cache): it
                    // is read now, the stored areas not added here go first, then the submit goes on.
                    AttendanceApplication.companySettingsReference.e(PrefsHelper.getStringPref("KEY_COMPANY_CODE",""))
                            .e("workArea").a(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // Stored areas missing from the list, compared ignoring case, are
                            // inserted at the front in stored order through the running index at.
                            // For example, the list [Dock] with stored [Gate, dock, Yard] becomes
                            // [Gate, Yard, Dock].
                            if (dataSnapshot.a() && dataSnapshot.f() != null) {
                                List<WorkAreaModel> stored = new Gson().fromJson(dataSnapshot.f().toString(), new TypeToken<List<WorkAreaModel>>() {}.getType());
                                int at = 0;
                                for (WorkAreaModel area : stored) {
                                    boolean isExisting = false;
                                    for (WorkAreaModel added : adapter.getWorkAreas()) {
                                        isExisting |= added.getName().equalsIgnoreCase(area.getName());
                                    }
                                    if (!isExisting) {
                                        adapter.getWorkAreas().add(at++, area);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                            // With loaded now true, calling this method again takes the submit
                            // branch, so the write happens once and only after the merge. If the
                            // read is cancelled, loaded stays false and the next tap tries the
                            // read again.
                            loaded = true;
                            onOptionsItemSelected(item);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            Toast.makeText(AddWorkAreaActivity.this, "Failed to submit : " + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                    // The write is left to the callback above, so this call returns without
                    // submitting.
                    return true;
                }
                //Submit
                AppUtils.showProgressDialog(this);
                // The list is sent as a single JSON string, and the read paths rebuild it by
                // parsing f().toString() with Gson. The same text is cached on success, so the
                // cache and the database hold the same JSON.
                final String result= new Gson().toJson(adapter.getWorkAreas());
                //Save in Firebase
                AttendanceApplication.companySettingsReference.e(PrefsHelper.getStringPref("KEY_COMPANY_CODE",""))
                        .e("workArea").a((Object)result)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                //On Success
                                PrefsHelper.putStringPref("KEY_WORK_AREA_LIST",result);
                                Toast.makeText(AddWorkAreaActivity.this, "Work area added successfully.", Toast.LENGTH_SHORT).show();
                                AppUtils.dismissProgressDialog();
                                // The screen closes only after a successful write. On failure the
                                // dialog is dismissed, but the user stays on the screen with the
                                // unsaved list and can try again.
                                onBackPressed();
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                e.printStackTrace();
                                Toast.makeText(AddWorkAreaActivity.this,"Failed to submit : "+e.getMessage(),Toast.LENGTH_SHORT).show();
                                AppUtils.dismissProgressDialog();
                            }
                        });
            }
            else
            {
                // Offline, nothing is read or written, and the edited list exists only on screen.
                AppUtils.showNoInternetMessage((Context) this);
            }
        }
        return true;
    }
}
