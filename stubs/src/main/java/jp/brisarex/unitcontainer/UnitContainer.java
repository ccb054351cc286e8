package jp.brisarex.unitcontainer;

import jp.brisarex.UnitBaseCtrl;

/**
 * Stand-in for the Brisarex framework (no registry serves it): the base of a unit that holds windows.
 */
public abstract class UnitContainer extends UnitBaseCtrl {
}
