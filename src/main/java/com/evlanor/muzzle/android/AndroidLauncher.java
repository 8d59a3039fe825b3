/*
 * Android activity that hosts the game and implements its platform parent. onCreate initialises
 * the OUYA facade with the developer id and a key read from a raw resource, chooses a music
 * backend, starts libGDX and, on supported hardware, restores donation unlocks from stored
 * receipts. A purchase maps a DonationType to a product id, sets the shared status to PURCHASING
 * and lets the listener set the unlock flags and SUCCESS or FAILURE, which the game polls through
 * getPurchaseStatus. Key and motion events go first to the OUYA input mapper on supported
 * hardware, then to normal dispatch.
 */
package com.evlanor.muzzle.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.controllers.mappings.Ouya;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.util.GdxMusicChanger;

import java.io.InputStream;
import java.util.Collection;

import tv.ouya.console.api.OuyaFacade;
import tv.ouya.console.api.OuyaInputMapper;
import tv.ouya.console.api.OuyaResponseListener;
import tv.ouya.console.api.Purchasable;
import tv.ouya.console.api.PurchaseResult;
import tv.ouya.console.api.Receipt;

public class AndroidLauncher extends AndroidApplication implements MuzzleToMuzzle.MuzzleParent
{
    /**
     * One facade instance shared by all launcher methods and both listeners.
     */
    private static final OuyaFacade mOuyaFacade = OuyaFacade.getInstance();

    //used for ouya developer verification
    //used for in app purchase integration
    public static final String DEVELOPER_ID = "YOUR_OUYA_DEVELOPER_ID";
    /**
     * Product identifiers; both listeners compare against these same values, so a change must stay
     * consistent with the store's items.
     */
    private static final String BEER_ID = "Beer";
    private static final String PIZZA_ID = "Pizza";
    private static final String BEERNPIZZA_ID = "BeerNPizza";

    /**
     * Static status written from the listener callbacks and read by the game's polling; it stays
     * at SUCCESS or FAILURE until the next request resets it to PURCHASING.
     */
    private static MuzzleToMuzzle.PurchaseStatus PURCHASE_STATUS = MuzzleToMuzzle.PurchaseStatus.IDLE;

    /**
     * The bundle product unlocks both items; an identifier matching none of the three still
     * reports SUCCESS without unlocking anything.
     */
    OuyaResponseListener<PurchaseResult> purchaseListener = new OuyaResponseListener<PurchaseResult>() {
        @Override
        public void onSuccess(PurchaseResult result) {
            if (BEER_ID.equals(result.getProductIdentifier())) {
                MuzzleToMuzzle.BEER_UNLOCKED = true;
            }
            else if (PIZZA_ID.equals(result.getProductIdentifier())) {
                MuzzleToMuzzle.PIZZA_UNLOCKED = true;
            }
            else if (BEERNPIZZA_ID.equals(result.getProductIdentifier())) {
                MuzzleToMuzzle.BEER_UNLOCKED = true;
                MuzzleToMuzzle.PIZZA_UNLOCKED = true;
            }

            PURCHASE_STATUS = MuzzleToMuzzle.PurchaseStatus.SUCCESS;
        }

        @Override
        public void onFailure(int errorCode, String errorMessage, Bundle optionalData) {
            PURCHASE_STATUS = MuzzleToMuzzle.PurchaseStatus.FAILURE;
        }

        // A cancelled purchase is reported to the game the same as a failed one.
        @Override
        public void onCancel() {
            PURCHASE_STATUS = MuzzleToMuzzle.PurchaseStatus.FAILURE;
        }
    };

    /**
     * Restores unlocks from earlier purchases; a failed or cancelled receipt request leaves the
     * flags as they are.
     */
    OuyaResponseListener<Collection<Receipt>> receiptListListener = new OuyaResponseListener<Collection<Receipt>>() {
        @Override
        public void onSuccess(Collection<Receipt> receipts) {

            //Record your players' donations
            for (Receipt r : receipts) {
                if (BEER_ID.equals(r.getIdentifier())) {
                    MuzzleToMuzzle.BEER_UNLOCKED = true;
                }
                else if (PIZZA_ID.equals(r.getIdentifier())) {
                    MuzzleToMuzzle.PIZZA_UNLOCKED = true;
                }
                else if (BEERNPIZZA_ID.equals(r.getIdentifier())) {
                    MuzzleToMuzzle.BEER_UNLOCKED = true;
                    MuzzleToMuzzle.PIZZA_UNLOCKED = true;
                }
            }
        }

        @Override
        public void onFailure(int errorCode, String errorMessage, Bundle errorBundle) {}

        @Override
        public void onCancel() {}
    };

    private MuzzleToMuzzle.MusicChanger musicChanger;

    @Override
    public MuzzleToMuzzle.MusicChanger getMusicChanger()
    {
        return musicChanger;
    }



    /**
     * The facade is set up before super.onCreate; any exception from init is swallowed, so the
     * game still starts without store access.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle developerInfo = new Bundle();
		developerInfo.putString("tv.ouya.developer_id", DEVELOPER_ID);
		developerInfo.putByteArray("tv.ouya.developer_public_key", loadApplicationKey());

        try
        {
            mOuyaFacade.init(this, developerInfo);
        }
        catch (Exception e)
        {
            //initialisation failures are ignored
        }

        // The input mapper is only initialised on supported hardware, and onDestroy shuts it down
        // under the same check.
        if (mOuyaFacade.isRunningOnOUYASupportedHardware())
		{
			//do stuff only for OUYA's Android hardware.
			OuyaInputMapper.init(this);
		}

        super.onCreate(savedInstanceState);

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // The game gets this activity as its parent, and the music changer is assigned before
        // initialize starts the game, so the game can fetch it.
        MuzzleToMuzzle game = new MuzzleToMuzzle(this);

        // Uses libGDX's OUYA detection here, not the facade; on OUYA music goes through the
        // libGDX-based changer, elsewhere through looping Android media players.
        if(Ouya.isRunningOnOuya()) {
            musicChanger = new GdxMusicChanger(game);
        } else {
            musicChanger = new AndroidMusicChanger(getContext(), game);
        }


		initialize(game, config);

		AudioManager audioManager;
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        System.out.println("Ouya everywhere: " + mOuyaFacade.isRunningOnOUYASupportedHardware());


        if (mOuyaFacade.isRunningOnOUYASupportedHardware())
        {
            // Receipts arrive asynchronously in receiptListListener, so the unlock flags may still
            // be false shortly after start-up.
            OuyaFacade.getInstance().requestReceipts(this, receiptListListener);
        }

        if (graphics.getView() instanceof SurfaceView)
        {
            SurfaceView glView = (SurfaceView)graphics.getView();
            // force alpha channel
            glView.getHolder().setFormat(PixelFormat.RGBA_8888);
        }

    }

    /**
     * Input mapper and facade are shut down before the activity's own teardown runs.
     */
    @Override
    protected void onDestroy()
	{
		if (mOuyaFacade.isRunningOnOUYASupportedHardware())
		{
			OuyaInputMapper.shutdown(this);

		}

		mOuyaFacade.shutdown();
		super.onDestroy();
	}

    /**
     * Reads the whole raw key resource into a byte array sized from available(); any exception is
     * logged and null is returned, which onCreate still puts into the developer bundle.
     */
    byte[] loadApplicationKey()
	{
		byte[] applicationKey = null;
		try
		{
			InputStream inputStream = getResources().openRawResource(R.raw.key);
			applicationKey = new byte[inputStream.available()];
			inputStream.read(applicationKey);
			inputStream.close();
		}
		catch (Exception e)
		{
			Log.e( "INFO", "Unable to load application key", e );
			applicationKey = null;
		}
		return applicationKey;
	}

    /**
     * Turns a donation type into a product request; each of the three types maps to its own
     * product id.
     */
    @Override
    public void requestPurchase(MuzzleToMuzzle.DonationType type)
    {
        if(type == MuzzleToMuzzle.DonationType.BEER) {
            requestPurchase(new Purchasable(BEER_ID));
            return;
        }
        if(type == MuzzleToMuzzle.DonationType.PIZZA) {
            requestPurchase(new Purchasable(PIZZA_ID));
            return;
        }
        if(type == MuzzleToMuzzle.DonationType.BEERNPIZZA) {
            requestPurchase(new Purchasable(BEERNPIZZA_ID));
            return;
        }
    }
    public void requestPurchase(Purchasable purchasable) {
        // Set before the request goes out, so a poll during the store flow sees PURCHASING rather
        // than a stale result.
        PURCHASE_STATUS = MuzzleToMuzzle.PurchaseStatus.PURCHASING;
        OuyaFacade.getInstance().requestPurchase(this, purchasable, purchaseListener);
    }

    @Override
    public MuzzleToMuzzle.PurchaseStatus getPurchaseStatus()
    {
        return PURCHASE_STATUS;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

		if (mOuyaFacade != null)
        {
			// The facade returns true when the result belonged to one of its own requests.
			if (mOuyaFacade.processActivityResult(requestCode, resultCode, data))
            {
				return;
			}
		}
    }

    @Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean handled = false;
		if (mOuyaFacade.isRunningOnOUYASupportedHardware())
		{
			if (OuyaInputMapper.shouldHandleInputEvent(event))
			{
				handled = OuyaInputMapper.dispatchKeyEvent(this, event);
			}
		}
		// Default dispatch runs whenever the mapper did not handle the event, including all events
		// on other hardware.
		return handled || super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event)
	{
		boolean handled = false;
		if (mOuyaFacade.isRunningOnOUYASupportedHardware())
		{
			if (OuyaInputMapper.shouldHandleInputEvent(event))
			{
				handled = OuyaInputMapper.dispatchGenericMotionEvent(this, event);
			}
		}
		return handled || super.dispatchGenericMotionEvent(event);
	}

    @Override
    public boolean isOuyaEverywhere()
    {
        return mOuyaFacade.isRunningOnOUYASupportedHardware();
    }

    @Override
    public boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network means no connection, so purchases are refused before reaching the
        // store.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            // There are no active networks.
            return false;
        } else
            return ni.isConnected();
    }
}
