package evlaria.controllers.scan
