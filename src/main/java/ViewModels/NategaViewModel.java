/*
 * AndroidViewModel that owns a NategaRepository and forwards model choice and seat-number lookups
 * to it, exposing the repository's Person LiveData for the activity to observe.
 */
package ViewModels;

import Modules.Person;

import Daltero.NategaRepository;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

public class NategaViewModel extends AndroidViewModel {

    NategaRepository repository;
    LiveData<Person> person;


    public NategaViewModel(@NonNull Application application) {
        super(application);

        repository = new NategaRepository();
        person = repository.getPerson();

    }

    public void setModel(int position) {
        repository.setModel(position);
    }

    /**
     * Only starts a fetch; the result arrives later through the LiveData returned by getPerson.
     */
    public void setPerson(int seat_num) {
        repository.retrievePerson(seat_num);
    }

    public LiveData<Person> getPerson() {
        return person;
    }
}
