/*
 * Second wizard step, which loads from the server the list of subtypes for the type the host holds
 * and shows them in a grid. refreshTypes runs each time the page becomes visible. It asks the host
 * for the type, shows a spinner and calls fetchTypes, which picks the static or dynamic endpoint
 * and enqueues the request. A successful reply reaches showTypes, which hides the spinner and
 * installs a new adapter. Tapping an item stores its name as the host's subtype and asks the host
 * to move on; the next button does the same only once the host has a subtype. The host must
 * implement TypeListListener.
 */
package ir.alroria.barcodescanner.wizard;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.irozon.sneaker.Sneaker;
import com.wang.avi.AVLoadingIndicatorView;

import ir.alroria.barcodescanner.GetDataService;
import ir.alroria.barcodescanner.R;
import ir.alroria.barcodescanner.RetrofitProvider;
import ir.alroria.barcodescanner.adapter.QrTypeAdapter;
import ir.alroria.barcodescanner.model.ResponBase;
import ir.alroria.barcodescanner.model.ResponsTypeQR;
import ir.alroria.barcodescanner.utils.AutoFitGridLayoutManager;

import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link TypeListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TypeListFragment extends Fragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TypeListListener listener;
    /**
     * Replaced by a new adapter on each successful fetch.
     */
    public QrTypeAdapter typeAdapter;
    /**
     * Shown by refreshTypes when a fetch starts and hidden by showTypes when a list arrives; a
     * failed fetch leaves it showing.
     */
    private AVLoadingIndicatorView loadingIndicator;
    private Button backButton;
    private Button nextButton;
    View rootView;


    /**
     * Creates a new instance of this fragment. The parameters are ignored.
     *
     * @return A new instance of fragment TypeListFragment.
     */
    public static TypeListFragment newInstance(String param1, String param2) {
        TypeListFragment fragment = new TypeListFragment();
        return fragment;
    }

    public TypeListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_step_two, container, false);


        backButton = rootView.findViewById(R.id.backBT);
        nextButton = rootView.findViewById(R.id.nextBT);
        loadingIndicator = rootView.findViewById(R.id.avi);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // The grid's size does not change with the adapter's content, so changes to the item set
        // do not trigger a new layout of the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        AutoFitGridLayoutManager gridLayoutManager = new AutoFitGridLayoutManager(getActivity(), 500);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);

        return rootView;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement TypeListListener; any other host makes attaching fail
        // with a RuntimeException.
        if (context instanceof TypeListListener) {
            listener = (TypeListListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Buttons are found in onCreateView, so they exist for each pause and resume.
        backButton.setOnClickListener(null);
        nextButton.setOnClickListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        backButton = null;
        nextButton = null;
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.backBT:
                if (listener != null) {
                    listener.onBackClicked(TypeListFragment.this);
                }
                break;
            case R.id.nextBT:
                // Next only moves on when the host already has a subtype, set by tapping an item;
                // otherwise, or when the listener is gone, the warning banner shows.
                if (listener != null && listener.getSubtype() != null) {
                    listener.onFragmentSelected(TypeListFragment.this);
                } else {
                    Sneaker.with(getActivity())
                            .setTitle("Warning!!", R.color.white)
                            .setMessage("Select item", R.color.white)
                            .autoHide(true)
                            .setIcon(R.drawable.ic_warning, R.color.white, false)

                            .setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf"))
                            .sneak(R.color.primary);

                }
                break;

        }

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reload the type list when the page becomes visible.
        if (isVisibleToUser) {
            // Each time the page becomes visible the list is fetched again, so a type changed in
            // the first step gets its own list.
            refreshTypes();
        }
    }

    public interface TypeListListener {
        void onFragmentSelected(Fragment fragment);

        void onBackClicked(Fragment fragment);

        String getType();

        void setSubtype(String typename);

        String getSubtype();
    }

    /**
     * Called only from a successful reply; it replaces the whole adapter, so the previous list and
     * its animation start fresh.
     */
    private void showTypes(List<ResponsTypeQR> list) {
        loadingIndicator.smoothToHide();

        typeAdapter = new QrTypeAdapter(list, new QrTypeAdapter.QrTypeClickListener() {
            @Override
            public void onTypeClick(ResponsTypeQR item) {
                // The subtype is stored before the host is asked to move on, so the next step
                // reads the tapped item's name.
                listener.setSubtype(item.getTypeName());
                // The host receives a new TypeListFragment instance as the argument.
                listener.onFragmentSelected(new TypeListFragment());

            }
        });
        // The view cache is as large as the list, e.g. 12 types keep 12 item views cached, so
        // scrolling back does not rebind them.
        recyclerView.setItemViewCacheSize(list.size());

        // The adapter is not attached yet, so this notify comes before any observer is registered.
        typeAdapter.notifyDataSetChanged();

        // Decorators: ScaleInAnimationAdapter wraps AlphaInAnimationAdapter, which wraps
        // typeAdapter, so items fade and scale in as they are bound.
        AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(typeAdapter);
        recyclerView.setAdapter(new ScaleInAnimationAdapter(animationAdapter));

    }

    public void refreshTypes() {
        // A null type means the first step has not been completed; nothing is fetched and the
        // spinner stays hidden.
        if (listener.getType() != null) {
            fetchTypes(listener.getType());
            // The spinner appears after the request is enqueued; the reply always comes later on
            // the main thread, so showTypes cannot hide it first.
            loadingIndicator.smoothToShow();
        }
    }

    public void fetchTypes(final String type) {

        final GetDataService retrofitInterface = RetrofitProvider.getRetrofit().create(GetDataService.class);
        Call<ResponBase> call;
        // Only the exact string "Static" picks the static endpoint; any other value, "Dynamic"
        // included, picks the dynamic one.
        if (type.equals("Static"))
            call = retrofitInterface.getAllStaticType();
        else
            call = retrofitInterface.getAllDynamicType();
        call.enqueue(new Callback<ResponBase>() {
            @Override
            public void onResponse(Call<ResponBase> call, retrofit2.Response<ResponBase> response) {
                // A reply that comes after the fragment left its host is dropped.
                if (getActivity() == null) {
                    return;
                }
                ResponBase item = response.body();
                Toast toast;
                // A list is shown only for a 2xx reply with a body; e.g. a 404 shows "Response is
                // 404" and leaves the old list and the spinner as they were.
                if (response.isSuccessful() && item != null) {
                    List<ResponsTypeQR> qrTypeList = item.getTypeList();
                    showTypes(qrTypeList);
                } else {
                    // Application-level failure
                    toast = Toast.makeText(getActivity(), String.format("Response is %s", String.valueOf(response.code())), Toast.LENGTH_LONG);
                    toast.show();
                }

            }

            @Override
            public void onFailure(Call<ResponBase> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                // The toast names the type whose list failed, e.g. " Fail Type List :Static".
                Toast.makeText(getActivity(), " Fail Type List :" + type, Toast.LENGTH_SHORT).show();

            }
        });
    }

}
