/*
 * Loads a company's branch records, scoped by the company code in preferences, and shows each one
 * as an expandable group whose children are the persons queried for that branch code. From there
 * an admin can search the list, delete a person after confirming, or open the pending-mapping
 * screen. onCreateView sets up the toolbar and calls loadEmployees. That method chains one branch
 * query into one person query per branch and, once every query completes, fills the shared
 * employees list and builds the adapter. Search and delete both work through that adapter, and
 * onDestroyView empties employees before the view is rebuilt.
 */
package in.belralia.dailygeofencebasedattendance.fragment;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.activity.AdminDashboardActivity;
import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;
import in.belralia.dailygeofencebasedattendance.model.MasterEmployeeModel;
import in.belralia.dailygeofencebasedattendance.model.PersonModel;
import in.belralia.dailygeofencebasedattendance.utils.AppUtils;
import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;

import app.adapter.EmployeeExpandableAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewAllEmployeesFragment extends Fragment implements
		View.OnClickListener {

	/**
	 * Stays null when AppUtils reports the app as ad-free, which is why each lifecycle hook below
	 * checks it before use.
	 */
	private com.google.android.gms.ads.AdView adView;
	private ExpandableListView expandableListView;
	/**
	 * Null until the first load completes. The search listeners and expandAllGroups check for null
	 * so they can run before data arrives.
	 */
	EmployeeExpandableAdapter adapter;
	/**
	 * Holds the unfiltered groups. confirmDeletePerson removes a person from here as well as from
	 * the adapter's shown group, so the data stays in step when a search is later cleared.
	 */
	ArrayList<MasterEmployeeModel> employees = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_view_all_employees, container, false);
		//Disable the click
		view.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// An opaque background keeps the content behind this view from showing through during and
		// after the reveal.
		view.setBackgroundColor(ContextCompat.getColor(getActivity(),android.R.color.white));
		view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// The listener removes itself on the first layout, so the reveal plays once rather
				// than on every later layout pass.
				v.removeOnLayoutChangeListener(this);
				// Grows from radius 0 at (20, 20) to the diagonal of the view's bounds. For a
				// 1080x1920 view the end radius is about 2202, which is more than the 2176 from
				// (20, 20) to the far corner, so the whole view is revealed.
				android.animation.Animator anim = ViewAnimationUtils.createCircularReveal(v, 20, 20, 0, (int) Math.hypot(right, bottom));
				anim.setInterpolator(new DecelerateInterpolator(2f));
				anim.setDuration(1000);
				anim.start();
			}
		});

		// The toolbar is set up before initViews so the action bar exists when loading begins.
		setupToolbar(view);
		initViews(view);

		return view;
	}

	private void setupToolbar(View view) {
		Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.toolbar_title_person));
		((AdminDashboardActivity) getActivity()).setSupportActionBar(toolbar);

		((AdminDashboardActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
		((AdminDashboardActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Up navigation goes through the activity's back handling, so it behaves the same as the
		// system back button.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AdminDashboardActivity) getActivity()).onBackPressed();
			}
		});
	}

	private void initViews(View view) {
		expandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView);
		TextView tv_mapEmployeeWithBranch = (TextView) view.findViewById(R.id.tv_map_employees_with_branch);
		tv_mapEmployeeWithBranch.setOnClickListener(this);

		//load the employee model list
		loadEmployees();
	}

	/**
	 * The master-employee query is scoped by the company code stored in preferences. Results are
	 * fed to the stream through BranchDataListener.
	 */
	private Flowable<List<MasterEmployeeModel>> loadEmployeeModels() {
		// With DROP, values the downstream has not requested are discarded rather than buffered.
		return Flowable.create(subscriber -> AttendanceApplication.locationsReference.e(PrefsHelper.getString("KEY_COMPANY_CODE",""))
				.a(new BranchDataListener(this, subscriber)), BackpressureStrategy.DROP);
	}

	@SuppressLint("CheckResult")
	private void loadEmployees() {
		// Without a network, only a message is shown and no adapter is set, so adapter stays null.
		if (AppUtils.isNetworkAvailable(getActivity())) {
			AppUtils.showProgressDialog(getActivity());
			// flatMap subscribes to every per-branch query at once and does not keep their order.
			// Groups therefore appear in the order their person queries finish, not in the order
			// the branches arrived. toList emits only after all sources complete, so every
			// listener must complete its emitter or the progress dialog never hides.
			loadEmployeeModels()
					.flatMap(employeeModelList -> Flowable.fromIterable(employeeModelList))
					.flatMap(masterEmployeeModel -> loadPersonsForBranch(masterEmployeeModel))
					.toList()
					.subscribe(branchPersonPairs -> {
						// With zero branches the adapter is still built on an empty list, which
						// keeps the hide call below reachable.
						if (branchPersonPairs.size() > 0) {
							for (Pair<MasterEmployeeModel, ArrayList<PersonModel>> modelArrayListPair : branchPersonPairs) {
								MasterEmployeeModel masterEmployeeModel = modelArrayListPair.first;
								ArrayList<PersonModel> personModels = modelArrayListPair.second;
								// A null or empty person list becomes a fresh empty list, so the
								// adapter never receives a null child list.
								if (personModels == null || personModels.size() <= 0) {
									personModels = new ArrayList<>();
								}
								masterEmployeeModel.setEmployeeList(personModels);
								// This appends to employees, which is cleared only in onDestroyView().
								// Loading again without that clear would add the groups a second
								// time.
								employees.add(masterEmployeeModel);
							}
						}
						// A new adapter is built on each load over the shared employees list.
						// EmployeeClickHandler receives this fragment, presumably so that it can
						// call confirmDeletePerson.
						adapter = new EmployeeExpandableAdapter(getActivity(), employees, new EmployeeClickHandler(this));
						expandableListView.setAdapter(adapter);
						expandAllGroups();
						AppUtils.hideProgressDialog();
					});
		} else {
			AppUtils.showNoInternetMessage(getActivity());
		}
	}

	/**
	 * Expands every group currently exposed by the adapter. This has to run again after each
	 * filter because the group count can change.
	 */
	private void expandAllGroups() {
		if (adapter != null) {
			int count = adapter.getGroupCount();
			for (int position = 0; position < count; position++) {
				expandableListView.expandGroup(position);
			}
		}
	}

	private Flowable<Pair<MasterEmployeeModel, ArrayList<PersonModel>>>
	loadPersonsForBranch(MasterEmployeeModel employeeModel) {
		// Creates one stream per branch. Its emitter type pairs the branch model with its persons,
		// and PersonListListener receives both so the pair can carry the model. The query is keyed
		// by the company code and built from the workForBranchCode string and this branch's code.
		return Flowable.create(subscriber ->
				AttendanceApplication.personsReference.e(PrefsHelper.getString("KEY_COMPANY_CODE",""))
						.c("workForBranchCode").b(employeeModel.getBranchCode())
						.a(new PersonListListener(this, employeeModel, subscriber)), BackpressureStrategy.DROP);
	}

	/**
	 * The positions are those of the list as shown (filtered by a search or not); the success
	 * handler removes that person from the shown and the full lists.
	 */
	void confirmDeletePerson(final int groupPosition, final int childPosition) {
		// The person is resolved when the dialog opens, so the handlers act on that object even if
		// the shown list changes before the answer.
		final PersonModel person = (PersonModel) adapter.getChild(groupPosition, childPosition);

		//init alert dialog builder
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.CustomDialogTheme);

		//String message for set message for alert dialog
		alertDialogBuilder
				.setTitle(getString(R.string.alert_title_delete_person))
				.setMessage(getString(R.string.alert_message_delete_person))
				.setPositiveButton(getString(R.string.action_yes), null)
				.setNegativeButton(getString(R.string.action_no), null);

		final AlertDialog dialog = alertDialogBuilder.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				positiveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						//Dismiss once everything is OK.
						if (AppUtils.isNetworkAvailable(getActivity())) {
							dialog.dismiss();
							AppUtils.showProgressDialog(getActivity());

							// Uses the person's stored key under the company code. The second
							// chain and the image step start only inside this success handler.
							AttendanceApplication
									.personsReference
									.e(PrefsHelper.getString("KEY_COMPANY_CODE",""))
									.e(person.getFirebaseKey())
									.f()
									.addOnSuccessListener(new OnSuccessListener<Void>() {
										@Override
										public void onSuccess(Void aVoid) {
											Toast.makeText(getActivity(), getString(R.string.msg_person_deleted_successfully), Toast.LENGTH_SHORT).show();
											((MasterEmployeeModel) adapter.getGroup(groupPosition)).getEmployeeList().remove(person);
											for (MasterEmployeeModel group : employees) group.getEmployeeList().remove(person);
											if (adapter != null) {
												adapter.notifyDataSetChanged();
											}
											AttendanceApplication
													.attendanceReference
													.e(PrefsHelper.getString("KEY_COMPANY_CODE",""))
													.e(person.getFirebaseKey())
													.f()
													.addOnSuccessListener(new OnSuccessListener<Void>() {
														@Override
														public void onSuccess(Void aVoid) {
															// The progress dialog from the "yes" click is hidden
															// only here or in one of the two failure handlers.
															AppUtils.hideProgressDialog();
															Toast.makeText(getActivity(), getString(R.string.msg_person_attendance_history_removed_successfully), Toast.LENGTH_SHORT).show();
														}
													})
													.addOnFailureListener(new OnFailureListener() {
														@Override
														public void onFailure(Exception e) {
															AppUtils.hideProgressDialog();
															Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
														}
													});
											// Runs only when the person has an image name; the
											// path is company code, then getUserType_mobileNo,
											// then the image name. Its result is not observed, so
											// a failure there shows nothing.
											if (person.getProfileImageName() != null) {
												AttendanceApplication.storageReference
														.child(PrefsHelper.getString("KEY_COMPANY_CODE",""))
														.child(person.getUserType_mobileNo())
														.child(person.getProfileImageName())
														.delete();
											}
										}
									})
									.addOnFailureListener(new OnFailureListener() {
										@Override
										public void onFailure(Exception e) {
											AppUtils.hideProgressDialog();
											Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
										}
									});
						} else {
							AppUtils.showNoInternetMessage(getActivity());
						}
					}
				});

				Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
				negativeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
			}
		});
		// Back presses and outside taps cannot close the dialog, so only the two buttons end it.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_search, menu);
		// Retrieve the SearchView and plug it into SearchManager
		SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
		MenuItem searchItem = menu.findItem(R.id.action_search);
		SearchView searchView = (SearchView) searchItem.getActionView();
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
		// Integer.MAX_VALUE removes the width cap, so the expanded search field can fill the
		// toolbar.
		searchView.setMaxWidth(Integer.MAX_VALUE);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextChange(String query) {
				if (adapter != null) {
					adapter.filter(query);
				}
				expandAllGroups();
				return false;
			}

			@Override
			public boolean onQueryTextSubmit(String queryText) {
				if (adapter != null) {
					adapter.filter(queryText);
				}
				expandAllGroups();
				return false;
			}
		});
		searchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				if (adapter != null) {
					// Filtering with an empty string on close restores the full list.
					adapter.filter("");
				}
				expandAllGroups();
				return false;
			}
		});

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Assumes the menu already holds item_logout, which is hidden while this screen shows;
		// findItem returns null without it and setVisible would then throw.
		menu.findItem(R.id.item_logout).setVisible(false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView has returned, so getView() in loadBannerAd is non-null and
		// the ad container exists.
		if(!AppUtils.isAdFree()) {
			// initialize banner ad
			loadBannerAd();
		}
	}

	private void loadBannerAd() {
		com.google.android.gms.ads.AdSize adSize = com.google.android.gms.ads.AdSize.j;
		adView = new com.google.android.gms.ads.AdView(getActivity());
		adView.setAdSize(adSize);
		adView.setAdUnitId(getString(R.string.BANNER_ID_FOR_EMPLOYEE_LIST));
		((RelativeLayout) getView().findViewById(R.id.rl_adContainer)).addView(adView);
		com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().a();
		adView.loadAd(adRequest);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Enabling this line below will allow the options menu to be shown
		setHasOptionsMenu(true);
	}

	@Override
	public void onDestroyView() {
		if (adView != null) {
			adView.a();
		}
		// Because employees persists across view recreation, this clear is what stops a reload
		// from duplicating groups.
		if (employees != null) {
			employees.clear();
		}
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.b();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.c();
		}
	}

	@Override
	public void onClick(View view) {
		// Only the mapping label is handled. Any other id does nothing, and the activity check
		// avoids a cast failure when hosted elsewhere.
		switch (view.getId()) {
			case R.id.tv_map_employees_with_branch:
				if (getActivity() != null && getActivity() instanceof AdminDashboardActivity) {
					((AdminDashboardActivity) getActivity()).loadFragment(new EmployeesPendingMapFragment(), null);
				}
				break;
		}
	}
}
