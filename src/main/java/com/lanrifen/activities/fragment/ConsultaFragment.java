/*
 * Shows an HTML page read from an asset file in a transparent WebView over a faded background
 * image, with a button that opens Comprar. A legend panel is shown unless the application version
 * is Premium, and it hides on its close icon or after five seconds. onCreateView inflates a new
 * tree each time, and establecerValores loads the page and then wires both listeners. The static
 * legend flag is reset in every onCreate, so closing the legend lasts only until the next instance
 * is created.
 */
package com.lanrifen.activities.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.applica2v2.Files;
import com.applica2v2.ui.Fuentes;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.activities.Comprar;
import com.lanrifen.controldietas.R;

public class ConsultaFragment extends SherlockFragment implements View.OnClickListener {

	WebView webView_consulta;
	Button button_DesbloquearPremium;

	RelativeLayout rl_Leyenda;
	ImageView imageView_CloseLeyenda;
	/**
	 * Static and shared by all instances, but onCreate overwrites it, so a closed legend reappears
	 * for the next non-Premium instance.
	 */
	static boolean verLeyenda = true;

	int mNum;

	/**
	 * Create a new instance of ConsultaFragment, providing "num" as an
	 * argument.
	 */
	static ConsultaFragment newInstance(int num) {
		ConsultaFragment f = new ConsultaFragment();

		// Supply num input as an argument.
		Bundle args = new Bundle();
		args.putInt("num", num);
		f.setArguments(args);

		return f;
	}

	/**
	 * When creating, retrieve this instance's number from its arguments and
	 * hide the legend for the premium version.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNum = getArguments() != null ? getArguments().getInt("num") : 1;
		// Premium turns the legend off; every other version turns it back on, even after an
		// earlier instance closed it.
		verLeyenda = LanriFenAplication.GetVersion().equals(LanriFenAplication.Version.Premium) ? false : true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragmentconsultavirtual, container, false);

		findViews(v);
		establecerValores();

		return v;
	}

	public void findViews(View v) {

		// Before Honeycomb, the ImageView int overload takes 0 to 255, so 25 is about 10% opacity.
		// From Honeycomb on, the float overload takes 0 to 1, so 0.25 is 25%.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			((ImageView) v.findViewById(R.id.imageView_fondo_consulta)).setAlpha(25);
		else
			((ImageView) v.findViewById(R.id.imageView_fondo_consulta)).setAlpha(0.25f);

		webView_consulta = (WebView) v.findViewById(R.id.webView_Consulta);

		button_DesbloquearPremium = (Button) v.findViewById(R.id.button_DesbloquearPremium);

		rl_Leyenda = (RelativeLayout) v.findViewById(R.id.ll_Leyenda);
		imageView_CloseLeyenda = (ImageView) rl_Leyenda.findViewById(R.id.imageView_CloseLeyenda);

		Fuentes.overrideFonts(getSherlockActivity(), v, LanriFenAplication.GetTypeFace());

	}

	public void establecerValores() {

		// Start Leyenda Delay
		if (verLeyenda) {
			rl_Leyenda.setVisibility(View.VISIBLE);

			// Sleeps 5000 ms off the main thread, then posts to hOcultarLeyenda, which hides the
			// legend on the handler's looper.
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(5000);
						hOcultarLeyenda.sendEmptyMessage(0);
					} catch (Exception e) {
					}
					;
				}
			});
			t.start();

		} else
			rl_Leyenda.setVisibility(View.GONE);

		webView_consulta.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView_consulta.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		// The asset bytes are decoded as ISO-8859-1 into a Java string before being passed to the
		// WebView.
		String contenido = Files.readAssetsFile(getSherlockActivity(), getString(R.string.html_comprapremium_pestana), "ISO-8859-1");

		// With a null base URL, relative links in the page have no document location to resolve
		// against.
		webView_consulta.loadDataWithBaseURL(null, contenido, "text/html", "UTF-8", null);
		// A transparent background, so the page is drawn over the faded background image.
		webView_consulta.setBackgroundColor(Color.TRANSPARENT);

		// Software layers are available only from Honeycomb, so older platforms skip this call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			webView_consulta.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

		// Listeners are wired after the content is set, on the views found for this tree.
		establecerEventos();
	}

	public void establecerEventos() {
		imageView_CloseLeyenda.setOnClickListener(this);
		button_DesbloquearPremium.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if (v.equals(imageView_CloseLeyenda)) {
			rl_Leyenda.setVisibility(View.GONE);
			verLeyenda = false;
		}

		if (v.equals(button_DesbloquearPremium)) {
			Intent intent = new Intent(getSherlockActivity(), Comprar.class);
			// Comprar receives KEY_COMPRA set to 1 in the launching intent.
			intent.putExtra("KEY_COMPRA", 1);
			startActivity(intent);
		}
	}

	/**
	 * A timer firing after the legend was closed finds the flag cleared and does nothing.
	 */
	private Handler hOcultarLeyenda = new Handler() {

		public void handleMessage(Message msg) {
			if (verLeyenda) {
				rl_Leyenda.setVisibility(View.GONE);
				verLeyenda = false;
			}
		}
	};

}
