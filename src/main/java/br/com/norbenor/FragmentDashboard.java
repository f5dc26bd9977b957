/*
 * Shows the logged-in user's points, real-friend count and current popularity level, and builds
 * one row for each other level. onCreate fetches the shared image cache before onCreateView
 * inflates the layout, binds the views, wires three buttons and calls loadData. loadData reads the
 * user from ControlPrincipal and the levels from ControlGamification. The share button asks for
 * confirmation before publishPopularity posts an Open Graph action for the level that matches the
 * friend count. getBitmapScore renders the score layout centred on a fixed 1000 by 625 bitmap.
 */
package br.com.norbenor;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.norbenor.olahservices.model.OlahUser;
import br.com.norbenor.olahservices.model.Popularity;
import br.com.norbenor.utils.Utils;

import com.android.volley.toolbox.NetworkImageView;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.widget.AppInviteDialog;
import com.getbase.floatingactionbutton.FloatingActionButton;

import java.util.Arrays;
import java.util.List;

public class FragmentDashboard extends Fragment {

    private FloatingActionButton buttonDashBoardRadar;
    private FloatingActionButton buttonDashBoardInviteFriends;
    private Button buttonShareScore;

    private TextView textViewDashBoardLevel;
    private TextView textViewDashBoardPoints;
    private TextView textViewDashBoardRealFriends;
    private NetworkImageView imageViewOlahzinho;
    private LinearLayout layoutGamificationScore;
    private LinearLayout layoutNextLevels;
    /**
     * Level found in loadData from the real-friend count; each row in the level list is compared
     * with it to decide whether that level is already reached.
     */
    private Popularity popularity;

    /**
     * Set in onCreate and read in loadData for its image loader, so onCreate has to run before
     * onCreateView.
     */
    private ImageCacheControl imageCacheControl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageCacheControl = ImageCacheControl.getInstance(getActivity());
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.activity_dashboard, container, false);

        // Each cast assumes the widget type declared for that id in activity_dashboard; a
        // different type there throws ClassCastException when the view is created.
        buttonDashBoardRadar = (FloatingActionButton) view.findViewById(R.id.buttonDashBoardRadar);
        buttonDashBoardInviteFriends = (FloatingActionButton) view.findViewById(R.id.buttonDashBoardInviteFriends);
        buttonShareScore = (Button) view.findViewById(R.id.buttonShareScore);

        textViewDashBoardLevel = (TextView) view.findViewById(R.id.textViewDashBoardLevel);
        textViewDashBoardRealFriends = (TextView) view.findViewById(R.id.textViewDashBoardRealFriends);
        textViewDashBoardPoints = (TextView) view.findViewById(R.id.textViewDashBoardPoints);
        imageViewOlahzinho = (NetworkImageView) view.findViewById(R.id.imageViewOlahzinho);
        layoutGamificationScore = (LinearLayout) view.findViewById(R.id.layoutGamificationScore);
        layoutNextLevels = (LinearLayout) view.findViewById(R.id.layoutNextLevels);

        buttonDashBoardInviteFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteFriends();
            }
        });
        buttonDashBoardRadar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The friend list opens with the LIST_TAMOJUNTO list type, selectFriend set to
                // false, and request code 1.
                Intent intent = new Intent(getActivity(), ActivityFindFriends.class);
                intent.putExtra("typeListFriends", ETypeListFriends.LIST_TAMOJUNTO);
                intent.putExtra("selectFriend", false);
                startActivityForResult(intent, 1);
                // The fade animations replace the default activity transition, so this call has to
                // follow startActivityForResult.
                getActivity().overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            }
        });

        buttonShareScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle("Compartilhando...");
                alert.setMessage(getString(R.string.confirmation_share_popularity));
                // Only the positive button publishes; the negative button gets a null listener, so
                // it just closes the dialog.
                alert.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        publishPopularity();
                    }
                });
                alert.setNegativeButton("NÃO", null);
                alert.show();
            }
        });
        // Runs last because it writes into the views bound above.
        loadData();
        return view;
    }

    /**
     * Centres the drawn layout on a transparent 1000x625 bitmap; e.g. an 800x500 layout gives
     * offsets 100 and 62 (125/2 in integer division). A layout larger than the canvas gets a
     * negative offset and its edges are cut off. The layout must already be measured, since
     * createBitmap throws IllegalArgumentException for a zero width or height.
     */
    public Bitmap getBitmapScore() {

        int w = layoutGamificationScore.getWidth();
        int h = layoutGamificationScore.getHeight();
        int widBitmap = 1000;
        int heiBitmap = 625;
        int widthDifference = widBitmap-w;
        int heightDifference = heiBitmap-h;
        int arrumpaLargura = widthDifference/2;
        int arrumpaAltura = heightDifference/2;
        // ARGB_8888 keeps an alpha channel, so the area around the drawn layout stays transparent.
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas bigcanvas = new Canvas(bm);
        layoutGamificationScore.draw(bigcanvas);

        Bitmap foregroundBitmap = Bitmap.createBitmap(widBitmap, heiBitmap, Bitmap.Config.ARGB_8888);
        Canvas foregroundCanvas = new Canvas(foregroundBitmap);
        foregroundCanvas.drawBitmap(bm, arrumpaLargura, arrumpaAltura, null);

        return foregroundBitmap;
    }

    /**
     * Asks LoginManager for publish_actions, looks up the level again from the current friend
     * count, and shares it as an Open Graph action with a toast for the outcome.
     */
    private void publishPopularity() {
        LoginManager.getInstance().logInWithPublishPermissions(
                this,
                Arrays.asList("publish_actions"));

        OlahUser myself = ControlPrincipal.newInstance().getUserLogged();

        try {
            // A null logged user or a failed level lookup throws inside this try, and the catch at
            // the end turns it into the generic error toast.
            Popularity popularity = ControlGamification.newInstance().getPopularity(myself.getRealFriendCount());

            // Image size 764x400 and locale pt_BR are fixed here; the title and description come
            // from the level's own texts.
            ShareOpenGraphObject object = new ShareOpenGraphObject.Builder()
                    .putString("og:type", "appolah:popularity")
                    .putString("og:image", popularity.getUrlImagePost())
                    .putInt("og:image:width",764)
                    .putInt("og:image:height",400)
                    .putString("appolah:name", popularity.getName())
                    .putString("og:title", popularity.getDescription())
                    .putString("og:description", popularity.getUnderDescription())
                    .putString("og:locale", "pt_BR")
                    .build();

            ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
                    .setActionType("appolah:is_at_level")
                    .putBoolean("fb:explicitly_shared", true)
                    .putObject("popularity", object)
                    .putString("og:locale","pt_BR")
                    .build();

            // The preview property name must equal the key given to putObject, "popularity", so
            // the preview is built from that object.
            ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
                    .setPreviewPropertyName("popularity")
                    .setAction(action)
                    .build();

            // onSuccess and onError each show a toast; onCancel does nothing.
            ShareApi.share(content, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    Log.i(Utils.tag, "result share " + result);
                    Toast.makeText(getActivity(), "Compartilhado com Sucesso!", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(FacebookException e) {
                    Log.i(Utils.tag, "result share " + e.getMessage());
                    Toast.makeText(getActivity(), getString(R.string.algo_deu_errado), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.algo_deu_errado), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no user is logged in. The points and friend count are written before the
     * try, so they stay on screen even if the level lookup fails.
     */
    public void loadData() {
        OlahUser myself = ControlPrincipal.newInstance().getUserLogged();

        if (myself != null) {

            // Concatenating with "" turns the numbers into text; passing an int to setText would
            // be read as a string resource id.
            textViewDashBoardPoints.setText("" + myself.getOlahPoints());
            textViewDashBoardRealFriends.setText("" + myself.getRealFriendCount());

            try {

                popularity = ControlGamification.newInstance().getPopularity(myself.getRealFriendCount());

                imageViewOlahzinho.setImageUrl(popularity.getUrlImage(), imageCacheControl.getImageLoader());
                textViewDashBoardLevel.setText(popularity.getName() + "  ");

                // Clearing the rows first keeps repeated calls from stacking duplicate rows.
                layoutNextLevels.removeAllViews();

                List<Popularity> listPopularity = ControlGamification.newInstance().getListPopularity();
                int countPopularity = 0;
                for (Popularity pop : listPopularity) {
                    // getLevel returns a boxed value, so intValue compares the numbers rather than
                    // the object references; only the current level is skipped.
                    if (pop.getLevel().intValue() != popularity.getLevel().intValue()) {

                        LinearLayout linearLayout = new LinearLayout(getActivity());
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout.setBackgroundResource(R.drawable.background_detail);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The 3dp margins and the 5dp padding below are converted to pixels with
                        // Utils.getPixelsFromDp.
                        layoutParams.setMargins(Utils.getPixelsFromDp(getActivity(), 3), Utils.getPixelsFromDp(getActivity(), 3), Utils.getPixelsFromDp(getActivity(), 3), Utils.getPixelsFromDp(getActivity(), 3));
                        linearLayout.setLayoutParams(layoutParams);
                        linearLayout.setPadding(Utils.getPixelsFromDp(getActivity(), 5), Utils.getPixelsFromDp(getActivity(), 5), Utils.getPixelsFromDp(getActivity(), 5), Utils.getPixelsFromDp(getActivity(), 5));
                        linearLayout.setGravity(Gravity.CENTER);

                        // Only the first three levels still to be reached show their names
                        TextView textViewLevel = new TextView(getActivity());
                        // countPopularity counts only unreached levels and is read before this
                        // row's increment. Names are masked once three unreached levels came
                        // earlier in the list. E.g. with current level 2 and a list ordered 1 to
                        // 7, level 1 and levels 3 to 5 show names, and 6 and 7 show "????".
                        if (countPopularity >= 3) {
                            textViewLevel.setText("????");
                        } else {
                            textViewLevel.setText(pop.getName());
                        }
                        textViewLevel.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                        ViewGroup.LayoutParams llParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        textViewLevel.setLayoutParams(llParams);

                        TextView textViewCheckLevel = null;

                        LinearLayout linearLayoutPoints = new LinearLayout(getActivity());
                        linearLayoutPoints.setOrientation(LinearLayout.HORIZONTAL);
                        LinearLayout.LayoutParams layoutParamsPoints = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // These margins are raw pixels, not dp.
                        layoutParamsPoints.setMargins(5, 5, 5, 5);
                        linearLayoutPoints.setLayoutParams(layoutParamsPoints);
                        linearLayoutPoints.setGravity(Gravity.END);


                        TextView textViewPoints = new TextView(getActivity());
                        // Shows the level's point threshold, e.g. "10 ou + amigos".
                        textViewPoints.setText(pop.getPoints() + " ou + amigos");
                        ViewGroup.LayoutParams ppParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        textViewPoints.setLayoutParams(ppParams);
                        // Levels below the current one get a green tick and smaller half-black
                        // text. Levels above it use larger grey text and count toward the masking
                        // limit.
                        if (pop.getLevel() < popularity.getLevel()) {
                            textViewCheckLevel = new TextView(getActivity());
                            textViewCheckLevel.setText(getString(R.string.tick) + "  ");
                            textViewCheckLevel.setTextSize(16.0f);
                            textViewCheckLevel.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                            textViewCheckLevel.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
                            ViewGroup.LayoutParams ppParamsCL = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            textViewCheckLevel.setLayoutParams(ppParamsCL);

                            textViewLevel.setTextColor(getResources().getColor(R.color.half_black));
                            textViewLevel.setTextSize(16.0f);

                            textViewPoints.setTextColor(getResources().getColor(R.color.half_black));
                            textViewPoints.setTextSize(16.0f);
                        } else {
                            countPopularity++;
                            textViewPoints.setTextColor(getResources().getColor(R.color.cinza_medio));
                            textViewPoints.setTextSize(18.0f);
                            textViewLevel.setTextColor(getResources().getColor(R.color.cinza_medio));
                            textViewLevel.setTextSize(18.0f);
                        }

                        linearLayoutPoints.addView(textViewPoints);
                        // Only reached levels have a tick; it is added before the name so it sits
                        // on the left.
                        if (textViewCheckLevel != null) {
                            linearLayout.addView(textViewCheckLevel);
                        }
                        linearLayout.addView(textViewLevel);
                        linearLayout.addView(linearLayoutPoints);

                        layoutNextLevels.addView(linearLayout);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Método referente a Invite request
     */
    private void inviteFriends(){
        // Nothing happens when AppInviteDialog.canShow returns false; no message is shown.
        String appLinkUrl, previewImageUrl;

        appLinkUrl = "https://fb.me/YOUR_APP_LINK_ID";
        previewImageUrl = "http://www.app.example/media/app_facebook.png";

        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(appLinkUrl)
                    .setPreviewImageUrl(previewImageUrl)
                    .build();
            // The dialog is launched from this fragment with a fixed app link and preview image.
            AppInviteDialog.show(this, content);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed by returning true without doing anything; other items go
        // to the superclass.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
