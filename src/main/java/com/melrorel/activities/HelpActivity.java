/*
 * Shows the help screen: a FAQ list framed by an inflated header and footer, footer buttons that
 * open web pages through Navigator, and a button that opens the Intercom messenger. onCreate sets
 * the layout before ButterKnife.bind so _faqList can be found, adds header and footer before
 * setAdapter, and only then wires the footer buttons and fills the adapter. The FAQ entries are
 * fixed Spanish-language questions and answers, and the first entry of each group carries a
 * heading string while the rest pass null.
 */
package com.melrorel.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melrorel.adapters.FaqListAdapter;
import com.melrorel.lib.Navigator;
import com.melrorel.model.FaqItem;
import com.melrorel.melrorel.R;

import io.intercom.android.sdk.Intercom;

public class HelpActivity extends BaseActivity {
    private static final String LOG_TAG = HelpActivity.class.getSimpleName();

    @BindView(R.id.faq_list)
    ListView _faqList;
    private FaqListAdapter _adapter;
    /**
     * The footer buttons are looked up by hand because they live in the inflated footer, not in
     * the content view that ButterKnife searches.
     */
    private Button _termsButton;
    private Button _aboutUsButton;

    /**
     * Each footer listener opens an external page through Navigator, passing this activity as the
     * context.
     */
    private View.OnClickListener _onTermsButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Navigator.navigateToUrl("http://www.photoprint.example/privacy.html", HelpActivity.this);
        }
    };

    private View.OnClickListener _onAboutUsButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Navigator.navigateToUrl("http://www.photoprint.example/", HelpActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initializeToolbar(R.string.help_title);

        // Must follow setContentView, since binding finds faq_list and intercom_button in that
        // layout and fails if either view is missing.
        ButterKnife.bind(this);

        // Add the header and footer views
        LayoutInflater inflater = LayoutInflater.from(this);
        // Passing the list as parent with attachToRoot false gives the header the list's layout
        // params without attaching it; addHeaderView does the attaching.
        View headerView = inflater.inflate(R.layout.help_header, _faqList, false);
        _faqList.addHeaderView(headerView);

        View footerView = inflater.inflate(R.layout.help_footer, _faqList, false);
        // With a header present, list positions shift by one against adapter indexes, so adapter
        // item 0 sits at list position 1.
        _faqList.addFooterView(footerView);

        _adapter = new FaqListAdapter(this);
        _faqList.setAdapter(_adapter);

        // Set up click listeners for buttons in footer
        _termsButton = (Button) footerView.findViewById(R.id.terms_button);
        _termsButton.setOnClickListener(_onTermsButtonClick);

        _aboutUsButton = (Button) footerView.findViewById(R.id.about_us_button);
        _aboutUsButton.setOnClickListener(_onAboutUsButtonClick);

        // Populate the FAQ list
        _adapter.addItem(new FaqItem("Acerca de la app", "¿Desde dónde puedo seleccionar mis fotos para imprimir?", "Puedes seleccionar las fotos de tu carrete o galería de imágenes, Facebook o Instagram."));
        // A null first argument continues the group opened by the previous entry that had a
        // heading.
        _adapter.addItem(new FaqItem(null, "¿Puedo elegir las fotos y continuar un pedido más tarde?", "Claro, puedes continuarlo cuando quieras, pero únicamente puedes tener pendiente un pedido a la vez."));
        _adapter.addItem(new FaqItem(null, "¿Necesito crearme una cuenta para realizar el pedido?", "Sí, para finalizar el pedido debes crear una cuenta con nosotros. Puedes crearla con tu email o registrate con tu cuenta de Facebook."));
        // Starts the products group; some answers here and below embed HTML line-break tags in the
        // text.
        _adapter.addItem(new FaqItem("Acerca de los productos", "¿Cuántas fotos se puede elegir?", "Puedes elegir entre 2 combos: “PhotoPrint Classic” de 5 fotos o “PhotoPrint Large” de 10 fotos.<br/>Si quieres más fotos solo tienes que crear otro pedido.<br/>Próximamente estamos incorporando nuevos productos!"));
        _adapter.addItem(new FaqItem(null, "¿Cuál es la calidad de las fotos?", "Imprimimos en un papel de excelente calidad fotográfica de hasta 300 DPI."));
        _adapter.addItem(new FaqItem(null, "¿Cómo puedo saber si mis fotos se van a imprimir bien?", "Nuestra app detecta los tamaños mínimos recomendados para cada producto y te notifica si alguna foto no cumple con estos requisitos. No obstante, recomendamos elegir imágenes que no presenten problemas en el momento de la captura (borrosas, exceso de luz o sombras, etc). Ten en cuenta que Facebook e Instagram suelen achicar el tamaño de tus fotos y reducir su calidad."));
        _adapter.addItem(new FaqItem(null, "¿En qué tamaño puedo imprimir las fotos?", "Actualmente puedes elegir 2 tamaños: 13 x18 cm ó 15 x20 cm. En muy poco tiempo estaremos incorporando otros tamaños."));
        _adapter.addItem(new FaqItem("Acerca del pago", "¿Cómo se puede pagar?", "Todos nuestros pagos se realizan a través de Mercado Pago, directamente con:<br/>Cualquier tarjeta de crédito o débito.<br/>Generando un cupón de PagoFacil, Rapipago, Provincia.NET o Kioskos de Carga Virtual.<br/>Transferencia Bancaria por Red Link (Cajeros o Home banking)."));
        _adapter.addItem(new FaqItem(null, "¿En qué moneda se realizan los pagos?", "Todos nuestros pedidos se realizan en pesos argentinos."));
        _adapter.addItem(new FaqItem("Acerca del envío", "¿A dónde hacen los envíos?", "Nuestros envíos son para todo el país y para el caso de las fotos, está incluido en el precio."));
        _adapter.addItem(new FaqItem(null, "¿Cuánto tarda el envío?", "Para Capital Federal y Gran Buenos Aires aproximadamente de 6 a 10 días hábiles. Para el resto del país, entre 10 y 15 días hábiles."));
        _adapter.addItem(new FaqItem(null, "¿Qué pasa si no estoy para recibirlo en el domicilio?", "No hay problema, para el caso de las fotos, nuestro sobre esta preparado para que el correo pueda dejarlo en el buzón o por debajo de la puerta de tu casa."));
        _adapter.addItem(new FaqItem(null, "¿Qué hago si no me llegan las fotos?", "Si en el transcurso de 10 días hábiles no llegaron tus fotos, puedes escribirnos a envios@photoprint.example para que podamos hacer un seguimiento del sobre con el correo."));
        _adapter.addItem(new FaqItem(null, "¿Qué hago si no sé el código postal del destino?", "En el formulario de envío tienes una opción (botón con el signo ?) para averiguar el código postal de la dirección de destino."));
        // One notifyDataSetChanged after all fourteen additions tells the list to redraw with the
        // full set.
        _adapter.notifyDataSetChanged();
    }

    /**
     * Package-private rather than private because the view binder calls it directly from the same
     * package.
     */
    @OnClick(R.id.intercom_button)
    void onIntercomButtonClick(View v) {
        // Opens the Intercom messenger through the SDK's shared client.
        Intercom.client().displayMessenger();
    }
}
