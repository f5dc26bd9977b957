/*
 * Shows Olah users in a list whose menu, row taps and order depend on the list type and ranking
 * type the host sets before the fragment is created. Users arrive through loadFriends, called
 * directly or from the server reply handed to updateUI. The fragment keeps the full list, while
 * the inner adapter holds the filtered, sorted list the ListView reads. The search view filters
 * the full list by name, and each notifyDataSetChanged re-sorts the shown list and writes ranking
 * positions into the users. A row tap returns the user to the calling activity or opens the user
 * screen, and the context menu tries a Bluetooth connection to the chosen user, renaming the local
 * adapter while it does.
 */
package br.com.norbenor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.norbenor.comunication.ICallbackServer;
import br.com.norbenor.entidade.DeviceBluetooth;
import br.com.norbenor.olahservices.model.OlahUser;
import br.com.norbenor.olahservices.model.OlahUserCollection;
import br.com.norbenor.utils.Utils;

import com.android.volley.toolbox.NetworkImageView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

@SuppressLint("DefaultLocale")
public class FragmentFriends extends ListFragment implements SearchView.OnQueryTextListener, AdapterView.OnItemClickListener, ICallbackServer{
	
	/**
	 * With no ranking type set, order() puts the row with this user's id at the top of the list.
	 */
	private OlahUser userHighlight;
	private TextView textViewDescriptionTamoJunto;
	/**
	 * When true, a row tap ends the host activity with the chosen user instead of opening the user
	 * screen.
	 */
	private boolean pickFriend;
	/**
	 * When true, getView wires the add and more-actions buttons on every row, not only for users
	 * the app does not know yet.
	 */
	private boolean addUserEnabled;
	/**
	 * The full, unfiltered copy of the last list given to loadFriends. The filter searches it on
	 * its worker thread, and onCreate reloads it so a recreated fragment keeps its rows.
	 */
	private List<OlahUser> listUsers = null;
	private FriendListAdapter adapter;
	/**
	 * Read in onCreateView, onCreateOptionsMenu, onItemClick and getView, so it must be set before
	 * the fragment is created.
	 */
	private ETypeListFriends typeListFriends;
	private ImageCacheControl imageCacheControl;
	/**
	 * Null means name order with the highlighted user first. OLAH_POINTS or REAL_FRIENDS sort in
	 * descending order and number the rows.
	 */
	private ETypeRanking typeRanking ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Supplies the image loader that every row's photo uses.
		imageCacheControl = ImageCacheControl.getInstance(getActivity());
		// Without this, onCreateOptionsMenu is never called and the search or Tamo Junto menu
		// never appears.
		setHasOptionsMenu(true);
		adapter = new FriendListAdapter(getActivity());
		setListAdapter(adapter);
		if(listUsers != null){ // NECESSARIO PARA QUANDO TROCAR DE FRAGMENT NÃO PERDER LISTA ANTERIOR
			if(typeListFriends != ETypeListFriends.LIST_RANKING){
				typeRanking = null ; // EVITA BUGES COM ORDENAÇÃO PELO TIPO DE RANKING
			}
			// The kept list reaches the ListView only after setUserList's background copy and its
			// delayed step on the main thread.
			adapter.setUserList(listUsers);
		}
		if(getActivity() != null){
			ManageAnalytics.sendView(getActivity().getTitle().toString() + " " + typeListFriends, getActivity());
		}
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		registerForContextMenu(getListView());
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The long-pressed row's position picks the user from the list the adapter currently
		// shows, filtered and sorted.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		int index = info.position;
		OlahUser user = (OlahUser) adapter.getItem(index); 
		switch (item.getItemId()){
		// Only the poke action is handled here; any other item goes to the default handling.
		case R.id.action_cutucar:
			if(user != null){
				// the local Bluetooth name is temporarily switched to the invite name while connecting
				changeNameDevice(Utils.deviceNameInvite);
				connectUnknownUser(user);
			}
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}
	
	/**
	 * Does nothing on a device with no Bluetooth adapter.
	 */
	private void changeNameDevice(String deviceNewName){
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if(mBluetoothAdapter != null){
			mBluetoothAdapter.setName(deviceNewName);
		}
	}
	
	/**
	 * Puts back the device name saved in preferences under tagDeviceName. With no saved name or no
	 * adapter, the current name stays. Runs after each connection attempt and when the fragment is
	 * destroyed.
	 */
	public void recoverNameDevice(){
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		String deviceName = Utils.getValuePreferences(getActivity(), "tagDeviceName");
		if(deviceName != null && !deviceName.isEmpty()){
			if(mBluetoothAdapter != null){
				mBluetoothAdapter.setName(deviceName);
			}
		}
	}
	
	public void setUserHighlight(OlahUser userHighlight){
		this.userHighlight = userHighlight;
	}
	
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getActivity().getMenuInflater().inflate(R.menu.menu_options_friend_radar, menu);
	}
	
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_friends, container, false);
		textViewDescriptionTamoJunto = (TextView) view.findViewById(R.id.textViewDescriptionTamoJunto);
		// The type is read only once here, so a later setTypeListFriends does not change the
		// description until enableDescriptionTamoJunto is called.
		if(typeListFriends == ETypeListFriends.LIST_TAMOJUNTO){
			textViewDescriptionTamoJunto.setVisibility(View.VISIBLE);
		}else{
			textViewDescriptionTamoJunto.setVisibility(View.GONE);
		}
        return view;
    }
    
    /**
     * Works only after onCreateView, which sets the text view field.
     */
    public void enableDescriptionTamoJunto(boolean enable){
    	if(enable){
    		textViewDescriptionTamoJunto.setVisibility(View.VISIBLE);
    	}else{
    		textViewDescriptionTamoJunto.setVisibility(View.GONE);
    	}
    }
    
    public void setTypeListFriends(ETypeListFriends typeNetworkFriend){
    	this.typeListFriends = typeNetworkFriend;
    }
    
    /**
     * Keeps its own copy as the full list for the filter and for a later onCreate. It then clears
     * the shown rows and schedules the new list. With no adapter yet, only the copy is kept.
     */
    public synchronized void loadFriends(List<OlahUser> listUsers){
    	this.listUsers = new ArrayList<OlahUser>(listUsers);
    	if(adapter != null){
    		adapter.clean();
    		// The adapter gets the caller's list, which setUserList copies again in the
    		// background.
    		adapter.setUserList(listUsers);
    	}
    }
    
    /**
     * Removes the user from the shown list only, so the full list keeps her and the next filter
     * brings her back.
     */
    public void removeUserFromList(OlahUser userOlah){
    	adapter.removeItem(userOlah);
    }

	public void onStart() {
		super.onStart();
		Log.i(Utils.tag, "onStart FragmentFriend");
		getListView().setTextFilterEnabled(true);
		// Row taps come to onItemClick below.
		getListView().setOnItemClickListener(this);
		getListView().setDividerHeight(5);
	}
	
	@Override
	public void onItemClick(AdapterView<?> l, View view, int position,
			long id) {

		try{
			if(pickFriend){
				Intent returnIntent = new Intent();
				OlahUser userOlahSelected = (OlahUser) l.getItemAtPosition(position);
				ArrayList<OlahUser> listUsers = new ArrayList<OlahUser>();
				listUsers.add(userOlahSelected);
				// The caller reads a one-user list under listUsersProximity, the same key the add
				// button sends.
				returnIntent.putExtra("listUsersProximity", listUsers);
				getActivity().setResult(Activity.RESULT_OK, returnIntent);
				getActivity().finish();
			}else{
				OlahUser userOlahSelected = (OlahUser) l.getItemAtPosition(position);
				if(userOlahSelected != null){
					Intent intent = new Intent(getActivity(), ActivityUserClose.class);
					intent.putExtra("userId", userOlahSelected.getUserId());
					// Only ActivityFindFriends carries the Facebook share choice; any other host
					// passes false.
					boolean shareFacebook = false;
					if(getActivity() instanceof ActivityFindFriends){
						shareFacebook = ((ActivityFindFriends)getActivity()).isShareFacebook();
					}
					intent.putExtra("tagShareFacebook", shareFacebook );
					// The add-friends list opens the user as not near. List types other than these
					// two do nothing on a tap.
					if(typeListFriends == ETypeListFriends.LIST_ADD_FRIENDS){
						intent.putExtra("originTamoJunto", "originUserList");
						intent.putExtra("tagUserIsNear", false);
						// The user screen is started from the activity with request code 3, so its
						// result goes to the activity and not to this fragment.
						getActivity().startActivityForResult(intent, 3);
					}else if(typeListFriends == ETypeListFriends.LIST_TAMOJUNTO ){
						if(userOlahSelected.getFake() == false){
							// A near Olah user the app does not know yet is added first, so the
							// user screen finds her.
							if(ControlPrincipal.newInstance().getUser(userOlahSelected.getUserId()) == null){
								ControlPrincipal.newInstance().addUser(userOlahSelected);
							}
							intent.putExtra("originTamoJunto", "originUserList");
							intent.putExtra("tagUserIsNear", userOlahSelected.getBtChecked());
							getActivity().startActivityForResult(intent, 3);
						}else{
							// A user whose getFake is true is shown as not yet in Olah and has no
							// user screen, so the tap opens the poke context menu instead.
							getListView().showContextMenuForChild(view);
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure in a tap is only printed, and the screen stays as it is.
			e.printStackTrace();
		}
	}
	
	public void refresh(){
		if(adapter != null){
			// Through the adapter's override, this also re-sorts the shown list and renumbers its
			// positions.
			adapter.notifyDataSetChanged();
			Log.i(Utils.tag, "notify refresh");
		}
	}
	
	public void onResume() {
		Log.i(Utils.tag, "onResume FragmentFriend");
		super.onResume();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		Log.i(Utils.tag, "onCreateOptionsMenu typeListFriends " + typeListFriends );
		// The add-friends list keeps search and drops the Tamo Junto action. The Tamo Junto list
		// drops search and find-new-friends. Other types add no menu.
		if(typeListFriends == ETypeListFriends.LIST_ADD_FRIENDS){
			inflater.inflate(R.menu.activity_find_friends, menu);
			MenuItem item = menu.findItem(R.id.action_search_friend);
			SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
			searchView.setOnQueryTextListener(this);
			// Clears any earlier query without submitting it.
			searchView.setQuery("", false);
			menu.removeItem(R.id.action_tamo_junto);
		}
		
		if(typeListFriends == ETypeListFriends.LIST_TAMOJUNTO ){
			inflater.inflate(R.menu.activity_find_friends, menu);
			menu.removeItem(R.id.action_search_friend);
			menu.removeItem(R.id.action_find_new_friends);
		}
	}
	
	public void onPause() {
		super.onPause();
		Log.i(Utils.tag, "onPause");
	}

	@Override
	public boolean onQueryTextChange(String querytext) {
		Log.i(Utils.tag, "onQueryTextChange " + querytext);
		// Filters on every keystroke. Returning false leaves the SearchView its default handling
		// as well.
		adapter.getFilter().filter(querytext);
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String querytext) {
		adapter.getFilter().filter(querytext);
		return  false;
	}
	
	/**
	 * Holds listUserFiltered, the list the ListView reads. setUserList, the filter and removeItem
	 * replace or change it, and each change goes through notifyDataSetChanged, so it is sorted
	 * before every redraw.
	 */
	class FriendListAdapter extends BaseAdapter implements Filterable{
		private LayoutInflater mInflater;
		private FilterUser filterUser;
		private List<OlahUser> listUserFiltered;
		@Override
		public void notifyDataSetChanged() {
			// Sorting here means every list change and every refresh reorders the rows before the
			// ListView draws them.
			order();
			super.notifyDataSetChanged();
		}
		
		/**
		 * The copy is made off the UI thread and handed on as the task's result. 100 ms later,
		 * on the main thread (the Handler is created in onPostExecute), the adapter takes the
		 * copy and redraws in the same step, so the list the ListView reads changes only there.
		 */
		public void setUserList(final List<OlahUser>users){
			new AsyncTask<Void, Void, List<OlahUser>>() {

				@Override
				protected List<OlahUser> doInBackground(Void... params) {
					Log.i(Utils.tag, "size list fragment " + users.size());
					return new ArrayList<OlahUser>(users);
				}
				
				protected void onPostExecute(final List<OlahUser> result) {
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							listUserFiltered = result;
							notifyDataSetChanged();
						}
					}, 100);		
				};

			}.execute();
		}
		
		public FriendListAdapter(Context context) {
			 mInflater = LayoutInflater.from(context);
		}

		/**
		 * Matches by user id, not by object. If several rows share the id, only the last one found
		 * is removed. The list is redrawn even when nothing matched.
		 */
		public void removeItem(OlahUser userOlahRemove){
			OlahUser userFind = null;
			for(OlahUser user : listUserFiltered){
				 if(user.getUserId().longValue() == userOlahRemove.getUserId().longValue()){
					 userFind = user;
				 }
			}
			if(userFind != null ){
				listUserFiltered.remove(userFind);
			}
			notifyDataSetChanged();
		}
		
		public int getCount() {
			// Zero until the first list arrives, so the ListView stays empty until setUserList's
			// delayed step has run.
			return listUserFiltered != null ? listUserFiltered.size() : 0;
		}

		public Object getItem(int position) {
			return listUserFiltered != null ? listUserFiltered.get(position) : null;
		}

		/**
		 * The user id serves as the row id, and 0 is returned for a missing list or a null user.
		 */
		public long getItemId(int position) {
			if(listUserFiltered != null){
				OlahUser user = listUserFiltered.get(position);
				if(user != null){
					return user.getUserId();
				} else{
					return 0;
				}
			}else{
				return 0 ;
			}
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused through convertView, so the buttons below are hidden again before
			// the rules show them for this user.
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.layout_item_list_friends, parent, false);
			}
			final View view = convertView;
			final OlahUser user = listUserFiltered.get(position);
			if (user != null) {
				
				final TextView textViewNameFriend = (TextView) convertView.findViewById(R.id.textViewNameFriend);
				textViewNameFriend.setText(user.getName());
				
				final TextView textViewPoints = (TextView) convertView.findViewById(R.id.textViewPointsOlah);
				TextView textViewRealFriends = (TextView) convertView.findViewById(R.id.textViewRealFriends);
				
				// A user whose getFake is true gets the not-in-Olah label in place of her points
				// and hides the friend count.
				if(user.getFake()){
					textViewPoints.setText("Ainda não está no Olah!");
					textViewRealFriends.setVisibility(View.GONE);
				}else{
					textViewRealFriends.setVisibility(View.VISIBLE);
					// A null count shows as blank text.
					if(user.getOlahPoints() != null){
						textViewPoints.setText(user.getOlahPoints() + " pontos");
					}else{
						textViewPoints.setText("");
					}
					if(user.getRealFriendCount() != null){
						textViewRealFriends.setText(user.getRealFriendCount()+ " amigos reais");
					}else{
						textViewRealFriends.setText("");
					}
					
				}
				
				final Button buttonAddUser = (Button) convertView.findViewById(R.id.buttonAddUser);
				buttonAddUser.setVisibility(View.GONE);
				
				final Button buttonMoreActions = (Button) convertView.findViewById(R.id.buttonMoreActions);
				
				buttonMoreActions.setVisibility(View.GONE);
				// Not focusable, so a tap on the row still reaches onItemClick even though the
				// button sits inside it.
				buttonMoreActions.setFocusable(false);
				buttonMoreActions.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Opens the same context menu as a long press, with this row as its
						// target.
						getListView().showContextMenuForChild(view);
					}
				});
				
				if(typeListFriends == ETypeListFriends.LIST_RANKING){
					LinearLayout layoutTextViewPosition = (LinearLayout) convertView.findViewById(R.id.layoutTextViewPosition);
					layoutTextViewPosition.setVisibility(View.VISIBLE);
					TextView textViewPosition = (TextView) convertView.findViewById(R.id.textViewPosition);
					// Shows the position order() stored for the current ranking type. For example,
					// the third user after sorting by points shows "3.". With no matching type it
					// shows "0.".
					int rank = 0;
					if(typeRanking == ETypeRanking.OLAH_POINTS ){
						rank = user.getPositionRankingPoints();
					}else if ( typeRanking == ETypeRanking.REAL_FRIENDS){
						rank = user.getPositionRankingFriends();
					}
					textViewPosition.setText(rank + "." );
				}
				
				// The add and more-actions buttons are wired when adding is enabled for the list
				// or when the app does not know this user yet.
				if(addUserEnabled || ControlPrincipal.newInstance().getUser(user.getUserId()) == null){
					
					if(user.getFake()){
						buttonMoreActions.setVisibility(View.VISIBLE);
						buttonMoreActions.setFocusable(false);
					}
					// The add button never appears for the logged-in user or for a user whose
					// getFake is true.
					if(!user.getUserId().equals(ControlPrincipal.newInstance().getUserLogged().getUserId()) 
							&& !user.getFake()){
						buttonAddUser.setVisibility(View.VISIBLE);
					}
					
					buttonAddUser.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The host activity must implement ICallbackServer, because the friend
							// request reports back to it.
							ICallbackServer callbackServer = (ICallbackServer) getActivity();
							Intent intent = new Intent(getActivity(), ActivityUserClose.class);
							ArrayList<OlahUser> listUsers = new ArrayList<OlahUser>();
							listUsers.add(user);
							intent.putExtra("listUsersProximity", listUsers );	
							boolean shareFacebook = false;
							if(getActivity() instanceof ActivityFindFriends){
								shareFacebook = ((ActivityFindFriends)getActivity()).isShareFacebook();
							}
							intent.putExtra("tagShareFacebook", shareFacebook);
							// In the Tamo Junto list the add button opens the user screen in
							// adding mode. In any other list it sends the friend request straight
							// to the server.
							if(typeListFriends == ETypeListFriends.LIST_TAMOJUNTO ){
								if(user.getFake() == false){
									intent.putExtra("originTamoJunto", "originUserList");
									intent.putExtra("tagUserIsNear", user.getBtChecked());
									intent.putExtra("tagAddingNewUser", true);
									getActivity().startActivityForResult(intent, 3);
								}
							}else{
								ControlPrincipal.newInstance().postRequestAddFriend(user, callbackServer);
							}
						}
					});
				}
				
				NetworkImageView imageViewPhotoFriend = (NetworkImageView) convertView.findViewById(R.id.imageViewPhotoFriend);
				// Volley's NetworkImageView loads the photo through the shared image cache.
				imageViewPhotoFriend.setImageUrl(user.getUrlPicture(), imageCacheControl.getImageLoader());
				Log.i(Utils.tag, "imageUrlUser " + user.getUrlPicture());
				
				// A ranking hides the count it does not rank by, so only the ranked number shows.
				if(typeRanking == ETypeRanking.OLAH_POINTS){
					textViewRealFriends.setVisibility(View.GONE);
				}else if(typeRanking == ETypeRanking.REAL_FRIENDS){
					textViewPoints.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
		
		/**
		 * Sorts listUserFiltered in place, then writes positions 1 to n into the users so getView
		 * can show them. A type other than the two rankings or null leaves the order as it is.
		 */
		private void order(){
			if(typeRanking == ETypeRanking.OLAH_POINTS ){
				Collections.sort(listUserFiltered, new Comparator<OlahUser>() {
					public int compare(OlahUser s1, OlahUser s2) {
						// A user without points counts as 0, as getView shows no number for her.
						int points1 = s1.getOlahPoints() != null ? s1.getOlahPoints() : 0;
						int points2 = s2.getOlahPoints() != null ? s2.getOlahPoints() : 0;
						// Points 120 and 80 give -1, so the user with 120 comes first and is given
						// position 1 below.
						if(points1 > points2){
							return -1;
						}else if(points1 < points2){
							return 1;
						}else{
							return 0;
						}
					}
				});
			}else if ( typeRanking == ETypeRanking.REAL_FRIENDS){
				Collections.sort(listUserFiltered, new Comparator<OlahUser>() {
					public int compare(OlahUser s1, OlahUser s2) {
						// A user without a friend count counts as 0, as getView shows none for her.
						int friends1 = s1.getRealFriendCount() != null ? s1.getRealFriendCount() : 0;
						int friends2 = s2.getRealFriendCount() != null ? s2.getRealFriendCount() : 0;
						if(friends1 > friends2){
							return -1;
						}else if(friends1 < friends2){
							return 1;
						}else{
							return 0;
						}
					}
				});
			}else if (typeRanking == null){
				Collections.sort(listUserFiltered, new Comparator<OlahUser>() {
					public int compare(OlahUser s1, OlahUser s2) {
						// A user with a null name sorts as one with an empty name, before the others.
						if(s1 == null || s2 == null){
							return 0;
						}
						// the highlighted user always goes first, the rest by name
						if(userHighlight != null && userHighlight.getUserId().longValue() == s1.getUserId().longValue()){
							return -1;
						}else if(userHighlight != null && userHighlight.getUserId().longValue() == s2.getUserId().longValue()){
							return 1;
						}else{
							// Both names pass through Utils.deAccent and are compared ignoring
							// case.
							return Utils.deAccent(s1.getName() != null ? s1.getName() : "")
									.compareToIgnoreCase(Utils.deAccent(s2.getName() != null ? s2.getName() : ""));
						}
					}
				});
			}
			// Positions count within whatever list is shown. For example, a search showing two of
			// ten users numbers them 1 and 2. The numbers are stored on the user objects, which
			// the full list shares.
			for(int i = 0; i < listUserFiltered.size(); i++){
				OlahUser user = listUserFiltered.get(i);
				if(typeRanking == ETypeRanking.OLAH_POINTS){
					user.setPositionRankingPoints(i+1);
				}else if(typeRanking == ETypeRanking.REAL_FRIENDS){
					user.setPositionRankingFriends(i+1);
				}
			}
		}

		@Override
		public Filter getFilter()
		{
			// One filter is reused, so a newer query replaces a pending older one.
			if(filterUser == null){
				filterUser = new FilterUser();
			}
			return filterUser;
		}

		class FilterUser extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Runs on the filter's worker thread and reads the fragment's full list directly.
				if(listUsers != null){
					Log.i(Utils.tag, "constraint filter " + listUsers.size());
				}
				
				FilterResults filterResults = new FilterResults();
				// A non-empty query keeps users whose lowercased name contains it anywhere, not
				// only at the start. For example, the query "ana" matches "Mariana".
				if (constraint != null && !constraint.toString().isEmpty()) {
					List<OlahUser> filtro = new ArrayList<OlahUser>();

					String prefixString = constraint.toString().toLowerCase();

					for (int i = 0; i < listUsers.size(); i++) {
						OlahUser user  = listUsers.get(i);
						// A user without a name matches no search, and the others are still found.
						String itemName = user.getName() != null ? user.getName().toLowerCase() : "";
						if (itemName.contains(prefixString)) {
							filtro.add(user);
						}
					}
					filterResults.values = filtro;
					filterResults.count = filtro.size();
				}else{
					// An empty query hands back the full list object itself, so the adapter then
					// sorts it in place. With no list yet, values stay null.
					if(listUsers != null){
						filterResults.values = listUsers;
						filterResults.count = listUsers.size();
					}
				}

				return filterResults;
			}
			
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Null values keep the current rows untouched.
				if(results.values != null){
					listUserFiltered = (List<OlahUser>) results.values;
					notifyDataSetChanged();
				}
			}

		}

		/**
		 * Empties the shown list at once so the old rows vanish before the new list arrives. Does
		 * nothing before the first list.
		 */
		public void clean() {
			if(listUserFiltered != null){
				listUserFiltered.clear();
				notifyDataSetChanged();
			}
		}
		
	}
	
	/**
	 * Takes effect on the next notifyDataSetChanged, which re-sorts and renumbers the rows.
	 */
	public void setTypeRanking(ETypeRanking typeRanking){
		this.typeRanking = typeRanking;
	}
	
	public ETypeRanking getTypeRanking(){
		return typeRanking ;
	}
	
	public void setIsSelectFriend(boolean isSelectFriend){
		this.pickFriend = isSelectFriend;
	}

	/**
	 * Restores the saved Bluetooth name in case a connection attempt left the invite name set.
	 */
	public void onDestroy() {
		super.onDestroy();
		recoverNameDevice();
	}
	
	/**
	 * The target comes from the DeviceBluetooth stored under "bluetoothDevice" and the first UUID
	 * of its list. connect() blocks, so this runs in the background. The saved device name
	 * is restored on both the success and the failure path.
	 */
	private void connectUnknownUser(final OlahUser userUnknown){
	    new AsyncTask<Void, Void, Void>(){
	    	protected Void doInBackground(Void... params) {
	    		BluetoothSocket tmp = null;
	    		// The user's Bluetooth device is read by key, and the cast expects a
	    		// DeviceBluetooth.
	    		DeviceBluetooth deviceBt = (DeviceBluetooth)userUnknown.get("bluetoothDevice");
	    		try{
		    		BluetoothDevice mmDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceBt.getMacAddress());
		    		// With no UUIDs, nothing connects and the name is simply restored.
		    		if(deviceBt.getUuids() != null && deviceBt.getUuids().size() > 0){
		    			UUID uuid = UUID.fromString(deviceBt.getUuids().get(0));
			    		tmp = mmDevice.createInsecureRfcommSocketToServiceRecord(uuid);
			    		// The socket is closed right after a successful connect, so opening the
			    		// link is the whole action.
			    		tmp.connect();
			    		tmp.close();
		    		}
		    		recoverNameDevice();
				} catch (Exception e) {
					e.printStackTrace();
					try {
						// fallback: open an RFCOMM socket on channel 1 through the hidden createRfcommSocket method
						Class<?> clazz = tmp.getRemoteDevice().getClass();
					    Class<?>[] paramTypes = new Class<?>[] {Integer.TYPE};
					    Method m = clazz.getMethod("createRfcommSocket", paramTypes);
					    Object[] args = new Object[] {Integer.valueOf(1)};
					    // the first socket is closed before the fallback takes its place
					    tmp.close();
					    // The method is called reflectively on the remote device with channel 1 as
					    // its only argument.
					    tmp = (BluetoothSocket) m.invoke(tmp.getRemoteDevice(), args);
					    tmp.connect();
					    tmp.close();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					recoverNameDevice();
	    		}
	    		return null;
			}
	    }.execute();
	}
	
	public void requestUsersFacebook(List<String> listFacebookId){
		// The server reply comes back to updateUI, with this fragment as the callback.
		ControlPrincipal.newInstance().postRequestFindUsersFacebook(listFacebookId, FragmentFriends.this);
	}

	@Override
	public void updateUI(Object retorno) {
		// Other reply types are ignored, and a collection with no items leaves the list as it is.
		if(retorno instanceof OlahUserCollection){
			OlahUserCollection userCollection = (OlahUserCollection) retorno ;
			if(userCollection != null && userCollection.getItems() != null){
				loadFriends(userCollection.getItems());
			}
		}
	}
	
	/**
	 * getView reads this on the next redraw.
	 */
	public void addUserEnabled(boolean addUserEnabled){
		this.addUserEnabled = addUserEnabled ;
	}
}
