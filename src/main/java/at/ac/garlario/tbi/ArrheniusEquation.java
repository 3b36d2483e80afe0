package at.ac.garlario.tbi;

/**
 * Implements the Arrhenius Equation used to estimate the
 * reaction rate constant for an elementary reaction step.
 *
 */
public class ArrheniusEquation {
	
	/**
	 * Energy unit definitions to allow setting the unit
	 * in which E is given.
	 */
	public static enum EnergyUnit
	{
	    Cal_per_Mole,
	    KCal_per_Mole,
	    Joules_per_Mole,
	    KJoules_per_Mole,
	    Kelvins
	}
	
	/**
	 * Used to turn cal/mol into J/mol, e.g. 1000 cal/mol becomes 4186.8 J/mol.
	 */
	static final Double JoulePerCalorie = 4.1868;
	static final Double JouleMolePerKelvin = 8.314472;
	static final Double GasConstant = 8.314472;
	
	public double A;
	/**
	 * Default temperature in kelvin. It stays in effect unless a caller assigns T.
	 */
	public double T = 298.15;
	public double b;
	public double E;
	public EnergyUnit unit;
	
	public ArrheniusEquation()
	{
		A = 0;
		b = 0;
		E = 0;
		this.unit = EnergyUnit.Cal_per_Mole;
	}
	
	public ArrheniusEquation(double _A, double _b, double _E)
	{
		this();
		this.A = _A;
		this.b = _b;
		this.E = _E;
	}
	
	/**
	 * Calculates reaction rate constant as specified by
	 * k = A * T^b * e^(-E/R*T)
	 * Also calculates conversion from given unit of E (energy)
	 * to J (Joules).
	 * 
	 * @return Calculated reaction rate constant.
	 */
	public double GetReactionRateConstant()
	{
		double k = 0;
		double temp_E = this.E;
		
		// E must be in J/mol before the division by R below. Joules_per_Mole falls to the default
		// branch and is used as given. For Kelvins, E is E/R, so multiplying by R here cancels the
		// later division by R.
		switch (unit)
		{
			case Cal_per_Mole:
				temp_E = temp_E * JoulePerCalorie;
				break;
			case KCal_per_Mole:
				temp_E = temp_E * JoulePerCalorie * 1000;
				break;
			case KJoules_per_Mole:
				temp_E = temp_E * 1000;
				break;
			case Kelvins:
				temp_E = temp_E * JouleMolePerKelvin;
				break;
			default:
				break;
		}
		
		// With E = 4186.8 J/mol and T = 298.15 the exponent is about -1.689.
		k = this.A * Math.pow(this.T, this.b) * Math.exp(-1*temp_E/GasConstant/this.T);
		
		return k;
	}
	
}
