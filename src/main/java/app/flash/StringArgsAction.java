package app.flash;

/**
 * FlashApi.register ko diye gaye chaar arguments ke saath bulata hai.
 */
public final class StringArgsAction implements i.a_2 {
    public final String firstArg;
    public final String secondArg;
    public final String thirdArg;
    public final String fourthArg;

    public StringArgsAction(String firstArg, String secondArg, String thirdArg, String fourthArg) {
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.fourthArg = fourthArg;
    }

    @Override
    public final Object a() {
        // Arguments reach register in constructor order. Any exception from register propagates;
        // otherwise the same constant is always returned.
        FlashApi.register(this.firstArg, this.secondArg, this.thirdArg, this.fourthArg);
        return b.h.a;
    }
}
