/*
 * Shows a month's days as a list below a header row, with arrows to move between months.
 * establecerValores sets the month title, shows child 0 of the view switcher and starts a thread
 * that builds one Dia per day and the list adapter. The thread then messages mHandler, which on
 * the main thread attaches the adapter, shows child 1 and clears actualizando. Arrow taps are
 * ignored while that flag is set, so a month change cannot start a second load. Tapping a day
 * opens its detail, a dialog or a notice, depending on the version and the day's data.
 */
package com.lanrifen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.applica2v2.Calendario;
import com.applica2v2.ui.Fuentes;
import com.comscore.analytics.Census;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.controldietas.R;
import com.lanrifen.modelo.Dia;
import com.lanrifen.ui.AdapterHistorico;
import com.lanrifen.ui.CreadorDialogos;
import com.lanrifen.ui.dialogos.DialogHistorico;
import com.lanrifen.utilidades.UtilidadesDietas;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Historico extends SherlockFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{

   ActionBar ab;
   /**
    * Month being shown; the arrows move it, and the background thread reads it to build the day
    * list.
    */
   Calendar c;
   TextView titulo;
   ViewSwitcher viewSwitcher_Historico;
   View cabecera;
   ImageView imageView_MesAnterior;
   ImageView imageView_MesPosterior;
   ListView listViewHistorico;
   ArrayList<Dia> dias;
   AdapterHistorico adapterHistorico;
   /**
    * True from the start of a load until the handler has attached its adapter.
    */
   boolean actualizando = false;

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
	  super.onCreate(savedInstanceState);
	  Census.getInstance().notifyStart(getApplicationContext(), "YOUR_COMSCORE_CUSTOMER_ID", "YOUR_COMSCORE_SECRET");
	  setContentView(R.layout.activity_historico);

	  findViews();

	  this.c = Calendar.getInstance();

	  establecerValores();

	  establecerEventos();
   }

   private void findViews()
   {
	  this.ab = getSupportActionBar();
	  // The header takes list position 0, so onItemClick subtracts one to reach the adapter item.
	  this.cabecera = LayoutInflater.from(this).inflate(R.layout.lista_historico_cabecera, null);
	  this.listViewHistorico = (ListView) findViewById(R.id.listViewHistorico);
	  listViewHistorico.addHeaderView(cabecera);
	  this.viewSwitcher_Historico = (ViewSwitcher) findViewById(R.id.viewSwitcher_Historico);
	  this.titulo = (TextView) findViewById(R.id.textView_Titulo);
	  this.imageView_MesAnterior = (ImageView) findViewById(R.id.imageView_HistoricoAtras);
	  this.imageView_MesPosterior = (ImageView) findViewById(R.id.imageView_HistoricoAdelante);
	  Fuentes.overrideFonts(this, getWindow().getDecorView(), LanriFenAplication.GetTypeFace());
	  Fuentes.overrideFonts(this, cabecera, LanriFenAplication.GetTypeFaceNegrita());
	  Fuentes.overrideFonts(this, titulo, LanriFenAplication.GetTypeFaceNegrita());
   }

   private void establecerValores()
   {
	  // The heading shows the month name followed by the year.
	  this.titulo.setText(Calendario.ConvertMonth(this.c) + " " + this.c.get(Calendar.YEAR));

	  SpannableString s = new SpannableString(getString(R.string.app_name_min));
	  s.setSpan(new UtilidadesDietas.TypefaceSpan(this, "CicleGordita.ttf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

	  this.ab.setTitle(s);
	  this.ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
	  this.ab.setIcon(getResources().getDrawable(R.drawable.ic_icon_home));

	  this.viewSwitcher_Historico.setDisplayedChild(0);
	  // Set here, before the thread starts, so an arrow tapped meanwhile is already ignored.
	  actualizando = true;

	  // Builds the days of the month in the background; the handler shows the list when done
	  Thread th = new Thread(new Runnable()
	  {
		 @Override
		 public void run()
		 {
			NumberFormat nf = NumberFormat.getInstance();
			// Day and month are padded to two digits: month 3 and day 5 become "03" and "05". The
			// month gets +1 because Calendar.MONTH counts from 0.
			nf.setMinimumIntegerDigits(2);
			nf.setMaximumIntegerDigits(2);

			dias = new ArrayList<Dia>();
			// getActualMaximum gives the real length of the shown month, such as 28 or 29 for
			// February.
			for(int i = 1; i <= c.getActualMaximum(Calendar.DATE); i++)
			{
			   dias.add(new Dia(Historico.this, (c.get(Calendar.YEAR) + "/" + nf.format((c.get(Calendar.MONTH) + 1)) + "/" + nf.format(i))));
			}
			adapterHistorico = new AdapterHistorico(Historico.this, R.layout.lista_historico_item, dias);
			// The views are updated only in the handler, because the adapter must be attached on
			// the main thread.
			mHandler.sendEmptyMessage(0);
		 }
	  });
	  th.start();

	  listViewHistorico.setOnItemClickListener(this);
   }

   private void establecerEventos()
   {
	  this.imageView_MesAnterior.setOnClickListener(this);
	  this.imageView_MesPosterior.setOnClickListener(this);
   }

   /**
    * The handler is created with the activity on the main thread, so handleMessage runs there; the
    * message code is not checked.
    */
   private Handler mHandler = new Handler()
   {
	  @Override
	  public void handleMessage(Message msg)
	  {
		 listViewHistorico.setAdapter(adapterHistorico);
		 viewSwitcher_Historico.setDisplayedChild(1);
		 actualizando = false;
	  }
   };

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
	  switch(item.getItemId())
	  {
		 case android.R.id.home:
			finish();
			return true;
		 default:
			return false;
	  }
   }

   @Override
   public void onClick(View v)
   {
	  if(v.equals(this.imageView_MesAnterior))
	  {
		 if(!this.actualizando)
		 {
			// Calendar.add carries over into the year, so moving back from January gives December
			// of the year before.
			this.c.add(Calendar.MONTH, -1);
			establecerValores();
		 }
	  }

	  if(v.equals(this.imageView_MesPosterior))
	  {
		 if(!this.actualizando)
		 {
			this.c.add(Calendar.MONTH, 1);
			establecerValores();
		 }
	  }

   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id)
   {
	  // The limit is seven days before the current moment.
	  Calendar fechaInicioLimite = Calendar.getInstance();
	  fechaInicioLimite.add(Calendar.DAY_OF_YEAR, -7);

	  Dia dia;
	  // Position 0 is the list header
	  if(position >= 1)
	  {
		 dia = adapterHistorico.getItem(position - 1);

		 // In the Free version a day older than the limit shows a notice and opens nothing.
		 if(LanriFenAplication.GetVersion().equals(LanriFenAplication.Version.Free) && Calendario.ConvertirStringFormatAndroidToDate((String) dia.getDiccionario().get(Dia.FECHA)).before(fechaInicioLimite))
		 {
			Toast.makeText(this, getString(R.string.aviso_premium_caracteristica_historico), Toast.LENGTH_SHORT).show();
			return;
		 }

		 // Only a day with kcal eaten or kcal spent on activities opens; a day with neither shows
		 // a notice.
		 if(dia.getTotalKcalConsumidasDia() > 0 || dia.getTotalKcalGastadasDiaActividades() > 0)
		 {
			if(LanriFenAplication.GetVersion().equals(LanriFenAplication.Version.Premium))
			{
			   Intent intent = new Intent(Historico.this, DetalleHistorico.class);
			   // The day's FECHA string is passed as "IdDia" to identify the day.
			   intent.putExtra("IdDia", this.adapterHistorico.getItem(position - 1).getStringField(Dia.FECHA));
			   startActivity(intent);
			}
			else
			{
			   // Non-Premium users get a dialog for the day instead of the detail screen.
			   DialogHistorico dh = CreadorDialogos.CrearDialogoHistorico(dia);
			   dh.show(getSupportFragmentManager(), "Historico");
			}
		 }
		 else
		 {
			Toast.makeText(this, getString(R.string.historico_aviso_dia_sin_datos), Toast.LENGTH_SHORT).show();
		 }
	  }

   }

}
