package ViewModels;

import Modules.Person;

import Daltero.NategaDaltero;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

public class NategaViewModel extends AndroidViewModel {

    NategaDaltero daltero;
    LiveData<Person> person;


    /**
     * The LiveData is fetched once and kept with this ViewModel across configuration changes.
     */
    public NategaViewModel(@NonNull Application application) {
        super(application);

        daltero = new NategaDaltero();
        person = daltero.getPerson();

    }

    public void setModel(int position) {
        daltero.setModel(position);
    }

    /**
     * Starts a fetch; the result arrives later through getPerson.
     */
    public void setPerson(int seat_num) {
        daltero.retrievePerson(seat_num);
    }

    public LiveData<Person> getPerson() {
        return person;
    }
}
