package evlaria.shift
