package com.lanrifen.ui.dialogos.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.applica2v2.ui.Fuentes;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.controldietas.R;

import java.util.ArrayList;

/**
 * Popup of action items (icon over title) shown next to an anchor view. Orientation 0 lays the
 * items out in a row, any other value in a column. Tapping an item closes the popup and tells the
 * listener the item's position and its action id.
 */
public class QuickAction {

	private static final int HORIZONTAL = 0;

	private Context ctx;
	private PopupWindow ventana;
	private View vistaRaiz;
	private LinearLayout llAcciones;
	private ArrayList<ActionItem> items = new ArrayList<ActionItem>();
	private OnActionItemClickListener listener;

	/**
	 * Receives the popup, the position of the tapped item in the order they were added, and the
	 * item's action id.
	 */
	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public QuickAction(Context context, int orientacion) {
		this.ctx = context;
		vistaRaiz = LayoutInflater.from(context).inflate(R.layout.popup_quickaction, null);
		llAcciones = (LinearLayout) vistaRaiz.findViewById(R.id.linearLayout_Acciones);
		llAcciones.setOrientation(orientacion == HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);

		ventana = new PopupWindow(vistaRaiz, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background is needed for a touch outside the popup to close it.
		ventana.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ventana.setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem item) {
		final int pos = items.size();
		items.add(item);

		View vItem = LayoutInflater.from(ctx).inflate(R.layout.popup_quickaction_item, llAcciones, false);
		ImageView ivIcono = (ImageView) vItem.findViewById(R.id.imageView_Icono);
		TextView tvTitulo = (TextView) vItem.findViewById(R.id.textView_Titulo);
		ivIcono.setImageDrawable(item.getIcon());
		tvTitulo.setText(item.getTitle());
		Fuentes.overrideFonts(ctx, vItem, LanriFenAplication.GetTypeFace());

		vItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ventana.dismiss();
				if (listener != null)
					listener.onItemClick(QuickAction.this, pos, items.get(pos).getActionId());
			}
		});
		llAcciones.addView(vItem);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Centres the popup under the anchor, or over it when there is no room below, kept inside the
	 * screen.
	 */
	public void show(View anchor) {
		int[] posicion = new int[2];
		anchor.getLocationOnScreen(posicion);
		Rect rectAnchor = new Rect(posicion[0], posicion[1], posicion[0] + anchor.getWidth(),
				posicion[1] + anchor.getHeight());

		vistaRaiz.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int ancho = vistaRaiz.getMeasuredWidth();
		int alto = vistaRaiz.getMeasuredHeight();
		int anchoPantalla = ctx.getResources().getDisplayMetrics().widthPixels;
		int altoPantalla = ctx.getResources().getDisplayMetrics().heightPixels;

		int x = rectAnchor.centerX() - ancho / 2;
		x = Math.max(0, Math.min(x, anchoPantalla - ancho));
		int y = rectAnchor.bottom;
		if (y + alto > altoPantalla)
			y = Math.max(0, rectAnchor.top - alto);

		ventana.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}
}
