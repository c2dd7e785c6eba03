/*
 * Drives the baby-registry details step: it collects the registry title, event type and date,
 * child name and gender, and an optional store location, then copies them into a Registry through
 * fillRegistry. The host activity must implement CreateRegistryFragment.StepListener, and the
 * submit button calls its onFinish once the required fields pass. populateFromRegistry may be
 * called before or after the view exists, so the registry is kept in a field and replayed from
 * onViewCreated. The event date lives in eventDate, which is set by the date picker, by
 * saved-state restore or by a loaded registry, and the date label is rendered from it.
 */
package com.ralravex.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravex.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import io.getpivot.core.model.registry.Event;
import io.getpivot.core.model.registry.Registry;
import io.getpivot.core.ui.fragments.AddressFormBaseFragment;
import io.getpivot.core.util.KeyboardUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AboutBabyFragment extends AddressFormBaseFragment {

    /**
     * Formats event dates for the label as full month name, day and four-digit year in US English,
     * so month names do not follow the device locale.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MMMM d, yyyy", Locale.US);

    private Spinner eventTypeSpinner;
    private TextInputLayout registryNameLayout;
    private EditText registryNameEdit;
    private TextView eventDateView;
    private TextInputLayout childNameLayout;
    private EditText childNameEdit;
    private Spinner genderSpinner;

    private Button submitButton;
    private CheckBox storeLocationCheckBox;
    private Spinner storeLocationSpinner;

    /**
     * The host activity, cast in onAttach; submit calls onFinish on it.
     */
    private CreateRegistryFragment.StepListener listener;
    /**
     * Set through setEditMode and read in onViewCreated to pick the button label and hide the
     * store-location controls.
     */
    private boolean editMode = false;
    /**
     * Created once in onCreate, opening at the date of creation rather than at eventDate.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * Null until a date is picked, restored or loaded; submit and fillRegistry both refuse to go
     * on while it is null.
     */
    private Date eventDate;
    /**
     * Last registry passed to populateFromRegistry, replayed when the view is created.
     */
    private Registry registry;

    /**
     * Checks run in the order registry name, event date, event type; the first failure shows the
     * shared required-fields toast and stops. Child name, gender and store location are not
     * checked here.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!validateFieldsNotEmpty(registryNameLayout)) {
                Toast.makeText(getActivity(), R.string.registry_please_fill_out_all_required_fields, Toast.LENGTH_SHORT).show();
                return;
            }

            if (eventDate == null) {
                Toast.makeText(getActivity(), R.string.registry_please_fill_out_all_required_fields, Toast.LENGTH_SHORT).show();
                return;
            }

            if (!validateSpinnersHaveSelection(eventTypeSpinner)) {
                Toast.makeText(getActivity(), R.string.registry_please_fill_out_all_required_fields, Toast.LENGTH_SHORT).show();
                return;
            }

            listener.onFinish();
        }
    };

    public static AboutBabyFragment newInstance() {
        return new AboutBabyFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dateSetListener is already set here because field initializers run at construction,
        // before any lifecycle callback. The current date in the default time zone becomes the
        // picker's starting selection.
        final Calendar calendar = Calendar.getInstance();
        datePickerDialog = DatePickerDialog.newInstance(dateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_registry_detail_about_baby, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The chosen date is the only state saved here; onViewCreated reads the "date" key back.
        outState.putSerializable("date", eventDate);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        eventTypeSpinner = (Spinner) view.findViewById(R.id.createRegistryType);
        registryNameLayout = (TextInputLayout) view.findViewById(R.id.textInputLayoutCreateRegistryName);
        registryNameEdit = (EditText) view.findViewById(R.id.createRegistryRegistryName);
        // Editor actions chain focus: finishing the registry name opens the date picker, and
        // finishing the child name opens the gender dropdown.
        registryNameEdit.setOnEditorActionListener(registryNameEditorListener);
        eventDateView = (TextView) view.findViewById(R.id.createRegistryEventDate);
        view.findViewById(R.id.createRegistryEventDateRoot).setOnClickListener(eventDateClickListener);
        childNameLayout = (TextInputLayout) view.findViewById(R.id.textInputLayoutCreateRegistryChildsName);
        childNameEdit = (EditText) view.findViewById((R.id.createRegistryChildsName));
        childNameEdit.setOnEditorActionListener(childNameEditorListener);
        genderSpinner = (Spinner) view.findViewById(R.id.createRegistryChildsGender);

        submitButton = (Button) view.findViewById(R.id.buttonCreateRegistry);
        storeLocationCheckBox = (CheckBox) view.findViewById(R.id.checkboxStoreLocation);
        storeLocationCheckBox.setOnCheckedChangeListener(storeLocationCheckedListener);
        storeLocationSpinner = (Spinner) view.findViewById(R.id.spinnerStoreLocation);
        // Position 0 of this array counts as no choice; fillRegistry only stores a key for a later
        // position.
        storeLocationSpinner.setAdapter(ArrayAdapter.createFromResource(view.getContext(), R.array.store_locations, android.R.layout.simple_spinner_dropdown_item));
        if (editMode) {
            // Visibility is set only here; a later setEditMode call changes the button label but
            // not these controls.
            storeLocationCheckBox.setVisibility(View.GONE);
            storeLocationSpinner.setVisibility(View.GONE);
        }

        if (editMode) {
            submitButton.setText(R.string.registry_edit_my_registry);
        } else {
            submitButton.setText(R.string.registry_create_my_registry);
        }


        eventTypeSpinner.setAdapter(ArrayAdapter.createFromResource(view.getContext(), R.array.event_types, android.R.layout.simple_spinner_dropdown_item));
        submitButton.setOnClickListener(submitClickListener);

        genderSpinner.setAdapter(ArrayAdapter.createFromResource(view.getContext(), R.array.gender, android.R.layout.simple_spinner_dropdown_item));
        // The saved date is restored first; a registry replayed below may then replace it with its
        // own non-null date.
        if (savedInstanceState != null) {
            eventDate = (Date) savedInstanceState.getSerializable("date");
        }
        if (eventDate != null) {
            eventDateView.setText(DATE_FORMAT.format(eventDate));
        }
        if (registry != null) {
            populateFromRegistry(registry);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time if the activity cannot receive step callbacks, rather than at the
        // first button press.
        if (activity instanceof CreateRegistryFragment.StepListener) {
            listener = (CreateRegistryFragment.StepListener) activity;
        } else {
            throw new IllegalStateException(activity.getClass().getSimpleName() + " must implement " + CreateRegistryFragment.StepListener.class.getSimpleName());
        }
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        // When the menu becomes visible and no event type is chosen yet (position 0), the spinner
        // is focused and its dropdown opened. post defers this to the view's message queue, after
        // this call returns. eventTypeSpinner is assigned in onViewCreated, so this relies on the
        // view existing by the time visibility is turned on.
        if (visible && eventTypeSpinner.getSelectedItemPosition() == 0) {
            eventTypeSpinner.post(new Runnable() {
                @Override
                public void run() {
                    registryNameEdit.clearFocus();
                    eventTypeSpinner.requestFocus();
                    eventTypeSpinner.performClick();
                }
            });
        }
    }

    private TextView.OnEditorActionListener registryNameEditorListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returning true consumes the editor action, so the keyboard's default handling does
            // not run; focus moves to the date row and the picker opens instead.
            KeyboardUtils.hideKeyboard(getActivity());
            registryNameEdit.clearFocus();
            eventDateView.requestFocus();
            eventDateClickListener.onClick(eventDateView);
            return true;
        }
    };

    private TextView.OnEditorActionListener childNameEditorListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            KeyboardUtils.hideKeyboard(getActivity());
            childNameEdit.clearFocus();
            genderSpinner.requestFocus();
            genderSpinner.performClick();
            return true;
        }
    };

    private final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
            // Month in calendar object is zero based
            Calendar cal = Calendar.getInstance();
            // Fields not set here, such as hour and minute, keep the current time, so eventDate
            // carries the time of day at which the date was picked.
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, day);
            eventDate = cal.getTime();
            eventDateView.setText(DATE_FORMAT.format(eventDate));
        }
    };

    private final View.OnClickListener eventDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shown through the activity's framework fragment manager under the tag
            // "dialog_event".
            datePickerDialog.show(getActivity().getFragmentManager(), "dialog_event");
        }
    };

    private final CompoundButton.OnCheckedChangeListener storeLocationCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Showing fades the spinner in from fully transparent; hiding fades it out and sets
            // GONE only when the animation ends, so it keeps its space during the fade. The null
            // check guards the end action, which runs later.
            if (isChecked) {
                storeLocationSpinner.setVisibility(View.VISIBLE);
                storeLocationSpinner.setAlpha(0f);
                storeLocationSpinner.animate().alpha(1f);
            } else {
                storeLocationSpinner.animate().alpha(0f).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (storeLocationSpinner != null) {
                            storeLocationSpinner.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    };

    /**
     * Throws when no date is set, even though submit already checks this, so callers that skip
     * submit still cannot store an empty date. An existing Event is updated, otherwise a new one
     * is set.
     */
    public Registry fillRegistry(Registry registryToFill) throws CreateRegistryFragment.RegistryVerificationException {
        if (eventDate == null) {
            throw new CreateRegistryFragment.RegistryVerificationException("Event date must not be empty!");
        }
        // Gender and child name go into custom attributes as strings; an unselected gender is
        // stored as an empty string, and an empty child name is stored as is.
        registryToFill.putCustomAttribute("childGender", getChildGender());
        registryToFill.putCustomAttribute("childName", childNameEdit.getText().toString());
        // Example: with the box checked and position 2 selected, the key is the third entry of
        // store_locations, the same array that backs the spinner. An unchecked box or position 0
        // leaves any existing store key untouched.
        if (storeLocationCheckBox.isChecked() && storeLocationSpinner.getSelectedItemPosition() != 0) {
            registryToFill.setStoreKey(getResources().getStringArray(R.array.store_locations)[storeLocationSpinner.getSelectedItemPosition()]);
        }
        registryToFill.setTitle(registryNameEdit.getText().toString());
        Event event = registryToFill.getEvent() != null ? registryToFill.getEvent() : new Event();
        event.setOccuringAt(eventDate);
        // The event type is stored as the spinner's displayed text, which selectEventType later
        // matches back against the same array.
        event.setType(eventTypeSpinner.getSelectedItem().toString());
        registryToFill.setEvent(event);

        return registryToFill;
    }

    /**
     * Stores the registry for replay in onViewCreated and fills the fields at once only when the
     * view exists. It expects registry.getEvent() to be non-null. An empty title or type leaves
     * the current field value in place.
     */
    public void populateFromRegistry(Registry registry) {
        this.registry = registry;
        if (getView() != null) {
            restoreChildFields(registry);
            if (!TextUtils.isEmpty(registry.getEvent().getType())) {
                selectEventType(registry.getEvent().getType());
            }
            if (!TextUtils.isEmpty(registry.getTitle())) {
                registryNameEdit.setText(registry.getTitle());
            }
            // A null date keeps a date already picked; the label shows its placeholder only when
            // there is none.
            if (registry.getEvent().getOccuringAtDate() != null) {
                eventDate = registry.getEvent().getOccuringAtDate();
            }
            if (eventDate == null) {
                eventDateView.setText(R.string.registry_event_date);
            } else {
                eventDateView.setText(DATE_FORMAT.format(eventDate));
            }

        }
    }

    /**
     * Only attributes present on the registry are applied; a missing one leaves its field as it
     * is.
     */
    private void restoreChildFields(Registry registry) {
        if (registry.containsCustomAttribute("childGender")) {
            selectGender(registry.getCustomAttribute("childGender"));
        }
        if (registry.containsCustomAttribute("childName")) {
            childNameEdit.setText(registry.getCustomAttribute("childName"));
        }
    }

    /**
     * Maps spinner positions 0 to 4 to stored values, with position 0 meaning no choice and giving
     * an empty string. Any other position throws, so a new entry in the gender array needs a
     * matching case here and in selectGender.
     */
    private String getChildGender() {
        String gender;
        switch (genderSpinner.getSelectedItemPosition()) {
            case 0:
                gender = "";
                break;
            case 1:
                gender = "male";
                break;
            case 2:
                gender = "female";
                break;
            case 3:
                gender = "surprise";
                break;
            case 4:
                gender = "twins";
                break;
            default:
                throw new IllegalStateException("Could not map the gender from the spinner");
        }
        return gender;
    }

    /**
     * Inverse of getChildGender: "twins" selects position 4, and an unknown or empty value falls
     * back to position 0.
     */
    private void selectGender(String gender) {
        switch (gender) {
            case "male":
                genderSpinner.setSelection(1);
                break;
            case "female":
                genderSpinner.setSelection(2);
                break;
            case "surprise":
                genderSpinner.setSelection(3);
                break;
            case "twins":
                genderSpinner.setSelection(4);
                break;
            default:
                genderSpinner.setSelection(0);
                break;
        }
    }

    private void selectEventType(String type) {
        // check the possible options to test against the registry, if there is a match then check that item
        String[] items = getResources().getStringArray(R.array.event_types);
        // A type not found in the array leaves the spinner's selection unchanged; the first match
        // is used.
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(type)) {
                eventTypeSpinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * May be called before the view exists, in which case onViewCreated applies the label; after
     * that it updates only the button label.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (submitButton != null) {
            if (editMode) {
                submitButton.setText(R.string.registry_edit_my_registry);
            } else {
                submitButton.setText(R.string.registry_create_my_registry);
            }
        }
    }

}
